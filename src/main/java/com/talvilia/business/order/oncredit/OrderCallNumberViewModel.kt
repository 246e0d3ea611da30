/*
 * Fetches one order's detail when the view model is built and exposes it as read-only Compose
 * state. Construction starts the call through the base class's request helper. A successful call
 * stores the returned bean in orderDetail, and a failed one shows a toast with the error message.
 * The intent handler is empty, so no UI intent changes anything here.
 */
package com.talvilia.business.order.oncredit

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager

class OrderCallNumberViewModel(
    orderId: String
) : BaseViewModel<OrderOnCreditUiState, OrderOnCreditUiIntent, OrderOnCreditUiEvent>() {

    init {
        getOrderDetail(orderId)
    }

    /**
     * Only the success callback writes this, so it stays null until a detail arrives, and it stays
     * null after a failed call.
     */
    private val _orderDetail = mutableStateOf<OrderDetailBean?>(null)
    val orderDetail: State<OrderDetailBean?> = _orderDetail

    override fun initialState(): OrderOnCreditUiState = OrderOnCreditUiState()

    override suspend fun handleIntent(
        intent: OrderOnCreditUiIntent,
        state: OrderOnCreditUiState
    ) {
    }

    private fun getOrderDetail(orderId: String) {
        request(
            block = { ApiManger.INSTANCE.baseApiService.orderDetail(orderId) },
            success = {
                _orderDetail.value = it
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

}
