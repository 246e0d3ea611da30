/*
 * Holds the marketing-centre screen state and fills it from four network queries sent through the
 * base class's request helper. Each success callback writes straight into the MutableState fields
 * or the snapshot list of MarketCenterState, so composables reading viewUiState recompose without
 * a new state object being built. A purchase runs queryPrice to get the offer and its order, then
 * queryPayResult once the customer has paid. A paid result chains into onlineBuyRecordQuery, so
 * the bought activation code appears in the record list without a separate refresh.
 */
package com.talvilia.business.market.center.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UiEvent
import com.talvilia.business.base.UiIntent
import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.SwitchState
import com.talvilia.business.base.data.model.bean.marketCenter.ActivityBuyInfo
import com.talvilia.business.base.data.model.bean.marketCenter.BuyRecord
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager

/** The market centre: its licence state, the offer with its pay code, and the codes bought. */
data class MarketCenterState(
    val switchState: MutableState<SwitchState?> = mutableStateOf(null),
    val buyInfo: MutableState<ActivityBuyInfo?> = mutableStateOf(null),
    val buyRecordList: SnapshotStateList<BuyRecord> = mutableStateListOf(),
) : UiState

sealed interface MarketCenterIntent : UiIntent

sealed class MarketCenterEvent : UiEvent

/**
 * 营销中心: buying the marketing-centre service (an activation code) is a payment: the price query
 * makes an order with a pay code, the result query says whether it was paid.
 */
class MarketCenterViewModel : BaseViewModel<MarketCenterState, MarketCenterIntent, MarketCenterEvent>() {

    /**
     * Starts with no switch record, no offer and an empty record list, so screens must handle
     * nulls until the first queries return.
     */
    override fun initialState() = MarketCenterState()

    override suspend fun handleIntent(intent: MarketCenterIntent, state: MarketCenterState) {}

    /** Whether the marketing centre is open for the shop (the activation record). */
    fun querySwitchCase() {
        // Only the success callback is given, so on a failed request switchState keeps its
        // previous value, which is null before the first success.
        request({ ApiManger.INSTANCE.getBaseApiService().getSwitchCase() }, { viewUiState.switchState.value = it })
    }

    /** The offer and a new order to pay for it. */
    fun queryPrice() {
        // Each call replaces buyInfo with the newest offer and order, so the pay code shown is
        // always the one from the latest price query.
        request({ ApiManger.INSTANCE.getBaseApiService().queryPrice() }, { viewUiState.buyInfo.value = it }, isShowDialog = true)
    }

    /** Whether the last order was paid; a paid one lists its activation code in the records. */
    fun queryPayResult() {
        // Meant to run after the customer has paid the order from queryPrice; it can be called
        // again if the first check finds no payment.
        request({ ApiManger.INSTANCE.getBaseApiService().queryPayResult() }, {
            // Only status 1 counts as paid; every other status, including an unpaid order, falls
            // through to the retry toast.
            if (it.status == 1) {
                ToastManager.showToast("付款成功，可在\"购买记录\"中查看激活码")
                // Reloads the records right away so the new activation code shows without the user
                // refreshing the record list.
                onlineBuyRecordQuery()
            } else {
                ToastManager.showToast("未查询到付款记录，请稍后重试")
            }
        })
    }

    /**
     * Fetches the full list of bought activation codes; it is called directly and also chained
     * from a successful payment check.
     */
    fun onlineBuyRecordQuery() {
        request({ ApiManger.INSTANCE.getBaseApiService().onlineBuyRecordQuery() }, {
            // Clearing before addAll replaces the list as a whole, so repeated queries never
            // duplicate records; an empty response leaves the list empty.
            viewUiState.buyRecordList.clear()
            viewUiState.buyRecordList.addAll(it.list)
        })
    }
}
