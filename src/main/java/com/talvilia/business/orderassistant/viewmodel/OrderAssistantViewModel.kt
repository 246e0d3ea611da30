/*
 * Backs the order assistant screen. Each public method makes one API call through the inherited
 * request helper and writes the result into observable state. querySkuList should run before
 * queryPayResult, because the payment lookup reads the selected SKU's orderId.
 */
package com.talvilia.business.orderassistant.viewmodel

import androidx.compose.runtime.toMutableStateList

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager

/**
 * 接单助手
 */
class OrderAssistantViewModel : BaseViewModel<OrderAssistantState, OrderAssistantIntent, OrderAssistantEvent>() {

    override fun initialState() = OrderAssistantState()
    override suspend fun handleIntent(intent: OrderAssistantIntent, state: OrderAssistantState) {

    }

    /**
     * 查询接单助手状态
     */
    fun queryOpenState() {
        request({
            ApiManger.INSTANCE.getBaseApiService().getOrderAssistantState()
        }, {
            viewUiState.openState.value = it
        }, {

        }, false)
    }


    /**
     * 查询接单助手SKU列表
     */
    fun querySkuList() {
        request({
            ApiManger.INSTANCE.getBaseApiService().getOrderAssistantSKUList()
        }, {
            viewUiState.apply {
                skuList.clear()
                skuList.addAll(it)
                // Picks the first SKU only when nothing is selected yet, so a refresh keeps the
                // existing selection.
                if (currentSkuIndex.value == null) {
                    currentSkuIndex.value = 0
                }
            }
        }, {
        }, true)
    }


    /**
     * 查询支付状态
     */
    fun queryPayResult() {
        // Both guards are needed because the request reads the selected SKU through a non-null
        // assertion on the index.
        if (viewUiState.currentSkuIndex.value == null) {
            return
        }
        if (viewUiState.skuList.isEmpty()) {
            return
        }
        request({
            val orderId =
                viewUiState.skuList[viewUiState.currentSkuIndex.value!!].orderId
            ApiManger.INSTANCE.getBaseApiService().getOrderAssistantPayState(orderId)
        }, {
            // This default covers any state other than 0, 1 or 2. For example, state 3 shows the
            // processing message.
            var toast = "收银机支付处理中，请稍后重试"
            when (it.state) {
                0 -> {
                    toast = "10分钟内未有付款记录，请稍后重试"

                }
                1 -> {
                    toast = "付款成功，可在\"购买记录\"中查看激活码状态和有效期"
                }

                2 -> {
                    toast = "支付取消"
                }
            }
            ToastManager.showToast(toast)
        }, {
        }, false)
    }


    /**
     * 购买记录
     */
    fun onlineBuyRecordQuery() {
        request({
            ApiManger.INSTANCE.getBaseApiService().getOrderAssistantBuyRecordList()
        }, {
            // Writes to uiState, not viewUiState, and replaces the buy record entries in the same
            // list instance.
            uiState.apply {
                buyRecordList.clear()
                buyRecordList.addAll(it.list.toMutableStateList())
            }
        }, {
        }, false)
    }

}
