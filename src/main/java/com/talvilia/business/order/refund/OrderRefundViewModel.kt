/*
 * A view model for refunding part of an order: on creation it starts requests for the order
 * detail, cashier remarks and payment types, and stores each result in Compose state that the
 * screen reads. Each change to a dish's refund count replaces the count map and posts the full
 * list of counts to the server. The server's computed result is kept in partRefundResult.
 * Submitting sends the same counts with that result's amounts and the selected payment type, then
 * navigates back with true. In every request, a failure prints the stack trace and shows its
 * message as a toast.
 */
package com.talvilia.business.order.refund

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.data.model.bean.CashierRemark
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.PaymentType
import com.talvilia.business.base.data.request.PartRefund
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.views.toast.ToastManager

class OrderRefundViewModel(
    private val orderId: String
) : BaseViewModel<OrderRefundUiState, OrderRefundUiIntent, OrderRefundUiEvent>() {

    private val _cashierRemark = mutableStateOf(emptyList<CashierRemark>())
    val cashierRemark: State<List<CashierRemark>> get() = _cashierRemark

    private val _paymentTypes = mutableStateOf(emptyList<PaymentType>())
    val paymentTypes: State<List<PaymentType>> get() = _paymentTypes

    /**
     * Set to the first loaded payment type, or null if the list is empty; submitPartRefund
     * requires it to be non-null.
     */
    val selectedPaymentType = mutableStateOf<PaymentType?>(null)

    private val _orderDetail = mutableStateOf<OrderDetailBean?>(null)
    val orderDetail: State<OrderDetailBean?> get() = _orderDetail

    /**
     * Keyed by Dish; after the order loads it holds each dish whose exitFlag is not true, with a
     * count of 0.
     */
    val refundCount = mutableStateOf(mapOf<Dish, Int>())

    private val _partRefund = mutableStateOf<PartRefund.Edit.Result?>(null)
    val partRefundResult: State<PartRefund.Edit.Result?> get() = _partRefund

    /**
     * The three fetches start in this order when the view model is created.
     */
    init {
        fetchOrderDetail()
        fetchCashierRemarkList()
        fetchPayTypeList()
    }

    override fun initialState(): OrderRefundUiState {
        return OrderRefundUiState()
    }

    override suspend fun handleIntent(intent: OrderRefundUiIntent, state: OrderRefundUiState) {

    }

    private fun fetchCashierRemarkList() {
        request(
            { ApiManger.INSTANCE.baseApiService.getCashierRemarkList(2) },
            { _cashierRemark.value = it },
            { it.printStackTrace(); ToastManager.showToast(it.message) },
            true
        )
    }

    private fun fetchPayTypeList() {
        request(
            { ApiManger.INSTANCE.baseApiService.selectPayTypeList(orderId) },
            { it.apply { _paymentTypes.value = this; selectedPaymentType.value = firstOrNull() } },
            { it.printStackTrace(); ToastManager.showToast(it.message) },
            true
        )
    }

    private fun fetchOrderDetail() {
        request(
            { ApiManger.INSTANCE.baseApiService.orderDetail(orderId = orderId) },
            {
                _orderDetail.value = it
                // Example: dishes A (exitFlag true), B (null) and C (false) give {B=0, C=0}; a
                // null dishList gives an empty map.
                refundCount.value = it.dishList
                    ?.filter { dish -> dish.exitFlag != true }
                    ?.associateWith { _ -> 0 }
                    ?: emptyMap()
            },
            { it.printStackTrace(); ToastManager.showToast(it.message) },
            true
        )
    }

    fun editRefundDish(dish: Dish, count: Int) {
        // A new map is built and assigned because mutableStateOf compares values by equality, so
        // changing the same map in place and reassigning it would not notify observers. A dish
        // missing from the map is added.
        val refundCount = refundCount.value.toMutableMap()
        refundCount[dish] = count
        this.refundCount.value = refundCount

        updateRefundDish()
    }

    private fun updateRefundDish() {
        request(
            {
                // Every entry is sent, zero counts included, and service fees are never refunded;
                // for example, {B=2, C=0} becomes two PartRefund.Dish items.
                val dishList = refundCount.value.toList().map { PartRefund.Dish(id = it.first.id, count = it.second) }
                val request = PartRefund.Edit.Request(ordId = orderId, refundServiceFeeFlag = false, refundDishCountList = dishList)
                ApiManger.INSTANCE.baseApiService.editPartRefundDishList(request)
            },
            { _partRefund.value = it },
            { it.printStackTrace(); ToastManager.showToast(it.message) },
            true
        )
    }

    fun submitPartRefund(
        editResult: PartRefund.Edit.Result,
        printCashierFlag: Boolean,
        printRefundDishFlag: Boolean,
        reason: String,
        reduceStock: Boolean? = null,
    ) {
        request(
            {
                // Counts are read when the request runs, while the amounts come from the edit
                // result passed in rather than from partRefundResult.
                val dishList = refundCount.value.toList().map { PartRefund.Dish(id = it.first.id, count = it.second) }
                val request = PartRefund.Submit.Request(
                    ordId = orderId, refundServiceFeeFlag = false, refundDishCountList = dishList, paymentType = selectedPaymentType.value!!.paymentType,
                    printCashierFlag = printCashierFlag, printRefundDishFlag = printRefundDishFlag, reduceStock = reduceStock,
                    amount = editResult.amount, serviceFeeAmount = editResult.serviceFeeAmount, reason = reason
                )
                ApiManger.INSTANCE.baseApiService.partRefundDish(request)
            },
            { FSNavigatorManager.navigator.goBackWith(result = true) },
            { it.printStackTrace(); ToastManager.showToast(it.message) },
            true
        )
    }

}
