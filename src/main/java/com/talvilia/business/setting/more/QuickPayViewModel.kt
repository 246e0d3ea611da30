/*
 * Drives the quick-pay settings screen: handleIntent routes each intent to a network request, and
 * both paths end in fetchData, which splits the server's method list into all and enabled methods
 * and publishes them through viewUiState. A toggle sends the change and then refetches instead of
 * editing state locally. Failures show a toast.
 */
package com.talvilia.business.setting.more

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodBean
import com.talvilia.business.base.data.model.bean.transaction.QuickPayMethodRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class QuickPayViewModel : BaseViewModel<QuickPayUiState, QuickPayUiIntent, UiEvent>() {

    override fun initialState(): QuickPayUiState {
        return QuickPayUiState()
    }

    override suspend fun handleIntent(intent: QuickPayUiIntent, state: QuickPayUiState) {
        when (intent) {
            is QuickPayUiIntent.FetchData -> {
                fetchData()
            }

            is QuickPayUiIntent.EnableMethodState -> {
                enableMethodState(intent.item, intent.check)
            }
        }
    }


    /**
     * Sends quickState 1 when checked and 0 when unchecked for this methodId; on success the whole
     * list is reloaded so both lists show the change.
     */
    private fun enableMethodState(item: QuickPayMethodBean, check: Boolean) {
        request({
            val requestBody = RequestBodyBuilder()
                .put("methodId", item.methodId)
                .put("quickState", if (check) 1 else 0)
                .build()

            ApiManger.INSTANCE.baseApiService.editQuickPayMethod(requestBody)
        }, {
            fetchData()
        }, {
            ToastManager.showToast(it.message)
        }, isShowDialog = true)
    }


    private fun fetchData() {
        request({
            ApiManger.INSTANCE.baseApiService.getQuickPayMethod()
        }, {
            // Example: methods A (quickState 1), B (0), C (1) give allData [A, B, C] and
            // enableData [A, C] plus the extra entry.
            val enableData = arrayListOf<QuickPayMethodBean>()
            val allData = arrayListOf<QuickPayMethodBean>()
            it.forEach {

                if (it.quickState == 1) {
                    enableData.add(it)
                }
                allData.add(it)
            }
            // Append the "more" entry after the enabled methods
            if (enableData.isNotEmpty()) {
                // The extra entry goes only into the enabled list; allData and the cached copy
                // hold just the server's methods.
                enableData.add(QuickPayMethodBean(-1, "更多支付", 1, 1))
            }
            viewModelScope.launch {
                // Caches the raw response as JSON in its own coroutine, so the state update below
                // does not wait for it.
                UserManager.saveQuickPayMethodList(Gson().toJson(QuickPayMethodRsp(it)))
            }
            viewUiState = viewUiState.copy(allMethodList = allData, enableMethodList = enableData)
        }, {
            ToastManager.showToast(it.message)
        }, isShowDialog = true)
    }
}
