/*
 * Drives the shop-info screen. Each intent leads to one of three actions: fetching the
 * trading-time record, opening the edit dialog, or sending a new daily checkout time. Both network
 * calls go through the base request helper. A result is stored in viewUiState, and a failure shows
 * its message as a toast. A successful edit closes the dialog and fetches the record again.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.setting.resource.Hours
import com.talvilia.views.toast.ToastManager

class ShopInfoViewModel : BaseViewModel<ShopInfoUiState, ShopInfoUiIntent, ShopInfoEvent>() {
    override fun initialState(): ShopInfoUiState {
        return ShopInfoUiState()
    }

    override suspend fun handleIntent(intent: ShopInfoUiIntent, state: ShopInfoUiState) {
        when (intent) {
            is ShopInfoUiIntent.FetchData -> {
                fetchShopInfo()
            }

            is ShopInfoUiIntent.Modify -> {
                modifyDailyTime(intent.hours)
            }

            is ShopInfoUiIntent.EditClick -> {
                editClick()
            }
        }
    }

    private fun editClick() {
        // When modifyFlag is 1, only a toast appears and showModifyTimeDlg is left unchanged.
        if (viewUiState.dailyTimeResp?.modifyFlag == 1) {
            ToastManager.showToast("每日仅能修改一次")
            return
        }
        viewUiState = viewUiState.copy(showModifyTimeDlg = true)
    }

    private fun modifyDailyTime(hours: Hours) {
        request({
            // Only the checkout time comes from the chosen hours. The trading window is always
            // sent as the full day, 00:00 to 23:59.
            val body = RequestBodyBuilder()
                .put("dailyCheckoutTime", hours.hours)
                .put("dailyTradingBeginTime", "00:00")
                .put("dailyTradingEndTime", "23:59")
                .build()
            ApiManger.INSTANCE.baseApiService.modifyDailyTime(body)
        }, {
            ToastManager.showToast("修改成功")
            viewUiState = viewUiState.copy(showModifyTimeDlg = false)
            // Fetching again replaces dailyTimeResp, so editClick then checks whatever modifyFlag
            // the server returns.
            fetchShopInfo()
        }, {
            ToastManager.showToast(it.message)
        }, true)
    }

    private fun fetchShopInfo() {
        request({
            ApiManger.INSTANCE.baseApiService.getTradingTime()
        }, {
            viewUiState = viewUiState.copy(dailyTimeResp = it)
        }, {
            ToastManager.showToast(it.message)
        }, true)
    }

}
