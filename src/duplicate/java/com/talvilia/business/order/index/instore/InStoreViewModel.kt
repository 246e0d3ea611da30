/*
 * Backs an in-store order list screen with Compose state for the filters, a paged order flow, the
 * selected order's detail, and the actions that can be taken on an order. Selecting an order loads
 * its detail through fetchOrderDetail. A guarded action goes through requestAuthorizeOption. If
 * the server requires authorization, the option waits in loginAuthorDialog until
 * accountPwdAuthorize or smsCodeAuthorize succeeds and hands it to handleOption. Results reach the
 * UI through dialog flags on viewUiState, OrderUiEvent events, or toasts carrying the server's
 * error message.
 */
package com.talvilia.business.order.index.instore

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.business.base.api.accountPwdAuthorize
import com.talvilia.business.base.api.cancelPay
import com.talvilia.business.base.api.cashierPrintTicket
import com.talvilia.business.base.api.cashierRefund
import com.talvilia.business.base.api.checkNeedAuthorize
import com.talvilia.business.base.api.getSmsVerifyCode
import com.talvilia.business.base.api.orderDetail
import com.talvilia.business.base.api.refundCheck
import com.talvilia.business.base.api.smsCodeAuthorize
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.OrderListBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.order.OrderTicketType
import com.talvilia.device.CPUUtils
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import okhttp3.RequestBody

class InStoreViewModel(
    initState: Order.State?,
    initTimeInterval: TimeInterval?
) : BaseViewModel<OrderUiState, OrderUiIntent, OrderUiEvent>() {

    /**
     * Starts at Order.State.ALL when no initial state is passed.
     */
    val orderState: MutableState<Order.State> =
        mutableStateOf(initState ?: Order.State.ALL)
    val orderEatType: MutableState<Order.EatType> = mutableStateOf(Order.EatType.ALL)
    val orderTimeType: MutableState<Order.TimeType> =
        mutableStateOf(Order.TimeType.ORDER)
    /**
     * Falls back to TimeInterval.Today when no initial interval is passed.
     */
    val timeInterval: MutableState<TimeInterval> =
        mutableStateOf(initTimeInterval ?: TimeInterval.Today)
    val searchKey: MutableState<String> = mutableStateOf("")
    
    // 分页数据流
    private val pager = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = {
            InStoreOrderPagingSource(
                viewModel = this,
                pageSize = 20
            )
        }
    )
    
    /**
     * cachedIn keeps loaded pages for the lifetime of viewModelScope, so a new collector gets the
     * cached pages instead of restarting the load.
     */
    val orderItems: Flow<PagingData<InStoreOrderItem>> = 
        pager.flow.cachedIn(viewModelScope)

    val orderList: MutableState<OrderListBean> = mutableStateOf(OrderListBean())

    /**
     * Writable only inside this class, and exposed to the UI as the read-only selectedOrder.
     */
    private val _selectedOrder: MutableState<OrderSelected?> = mutableStateOf(null)
    val selectedOrder: State<OrderSelected?> = _selectedOrder

    private val _orderDetail: MutableState<OrderDetailBean> = mutableStateOf(OrderDetailBean.EMPTY)
    val orderDetail: State<OrderDetailBean> = _orderDetail

    override fun initialState(): OrderUiState = OrderUiState()

    override suspend fun handleIntent(intent: OrderUiIntent, state: OrderUiState) {
    }

    /**
     * 显示开始时间选择器
     */
    fun showStartTimePickerDialog() {
        // The interval is converted before the dialog flag is set, so the picker opens on the
        // converted value rather than the previous one.
        timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
        viewUiState.startTimeDatePickerDialog.value = true
    }

    /**
     * 显示结束时间选择器
     */
    fun showEndTimePickerDialog() {
        timeInterval.value = timeInterval.value.toSpecifiedTimeInterval()
        viewUiState.endTimeDatePickerDialog.value = true
    }

    /**
     * Passing null clears the selection and also resets the detail to EMPTY through
     * fetchOrderDetail.
     */
    fun setSelectedOrder(selected: OrderSelected?) {
        _selectedOrder.value = selected
        fetchOrderDetail(selected?.order)
    }

    fun fetchOrderDetail(order: Order?) {
        // A null order resets the detail without a network call, so the UI never keeps showing the
        // previous order's detail.
        if (order == null) {
            _orderDetail.value = OrderDetailBean.EMPTY
            return
        }
        request(
            { ApiManger.INSTANCE.baseApiService.orderDetail(order) },
            { _orderDetail.value = it },
            { ToastManager.showToast(it.message) },
            false
        )
    }

    fun cashierPrintTicket(orderId: String, ticketType: OrderTicketType, dishList: List<Dish.Id>? = null) {
        request(
            { ApiManger.INSTANCE.baseApiService.cashierPrintTicket(orderId, ticketType, dishList) },
            { fsLogger.debug("[cashierPrintTicket] $it") },
            { ToastManager.showToast(it.message) },
            true
        )
    }

    /**
     * When authorization is needed, the option is stored in loginAuthorDialog; this opens the
     * dialog and keeps the option for the later authorize call. Otherwise the option is handled
     * right away.
     */
    fun requestAuthorizeOption(option: InStoreOrderOption) {
        request(
            { ApiManger.INSTANCE.baseApiService.checkNeedAuthorize() },
            { needAuthorize: Boolean ->
                if (needAuthorize) {
                    viewUiState.loginAuthorDialog.value = option
                } else {
                    handleOption(option)
                }
            },
            { ToastManager.showToast(it.message) },
            true
        )
    }

    fun accountPwdAuthorize(userName: String, passWord: String, option: InStoreOrderOption) {
        request(
            { ApiManger.INSTANCE.baseApiService.accountPwdAuthorize(userName, passWord, CPUUtils.cpuId) },
            { handleOption(option) },
            { ToastManager.showToast(it.message) },
            true
        )
    }

    fun smsCodeAuthorize(account: String, code: String, option: InStoreOrderOption) {
        request(
            { ApiManger.INSTANCE.baseApiService.smsCodeAuthorize(account, code) },
            { handleOption(option) },
            { ToastManager.showToast(it.message) },
            true
        )
    }

    /**
     * AntiSettlement and RefundAll only open their confirmation dialogs. Refund runs refundCheck
     * first and navigates to the refund route only if that check succeeds. On failure a toast is
     * shown and there is no navigation.
     */
    private fun handleOption(option: InStoreOrderOption) {
        val orderId = option.order.orderId
        when (option) {
            is InStoreOrderOption.AntiSettlement -> {
                viewUiState.antiSettlementConfirmDialog.value = option
            }

            is InStoreOrderOption.Refund -> {
                request(
                    { ApiManger.INSTANCE.baseApiService.refundCheck(orderId) },
                    {
                        val route = "order/refund?orderId=$orderId"
                        viewModelScope.launch {
                            sendEvent(OrderUiEvent.Navigate(route))
                        }
                    },
                    { ToastManager.showToast(it.message) },
                    true
                )
            }

            is InStoreOrderOption.RefundAll -> {
                viewUiState.refundAllConfirmDialog.value = orderId
            }
        }
    }

    /**
     * isFullOrder is not sent to the server; it is only carried in the CancelPaySuccess event.
     */
    fun cancelPay(order: Order, isFullOrder: Boolean, remark: String) {
        request(
            { ApiManger.INSTANCE.baseApiService.cancelPay(order, remark) },
            {
                viewModelScope.launch {
                    sendEvent(OrderUiEvent.CancelPaySuccess(isFullOrder, order))
                }
            },
            { ToastManager.showToast(it.message) },
            true
        )
    }

    fun cashierRefund(
        orderId: String,
        amount: Int,
        printTicket: Boolean,
        printCashierTicket: Boolean,
        reduceStock: Boolean = false,
        reason: String
    ) {
        // After a successful refund, refresh(10_000) sends the Refresh event 10 seconds later
        // rather than immediately. On failure only a toast is shown and no refresh happens.
        request(
            {
                ApiManger.INSTANCE.baseApiService.cashierRefund(
                    orderId, amount, printTicket, printCashierTicket, reduceStock, reason
                )
            },
            { refresh(10_000) },
            { ToastManager.showToast(it.message) },
            true
        )
    }

    /**
     * Each call launches its own coroutine, so two calls send two Refresh events, each after its
     * own delay. A pending event is dropped if viewModelScope is cancelled before the delay ends.
     */
    fun refresh(delayTimeMillis: Long) {
        viewModelScope.launch {
            delay(delayTimeMillis)
            sendEvent(OrderUiEvent.Refresh)
        }
    }

    fun getSmsVerifyCode(phone: String) {
        // A number that fails the simple mobile check is rejected locally with a toast, and no
        // request is sent.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastManager.showToast("请输入正确的手机号")
            return
        }

        // The phone number is sent under the key mobile, together with a fixed smsType.
        val requestBody: RequestBody = RequestBodyBuilder()
            .put("mobile", phone)
            .put("smsType", "10")
            .build()

        // Success needs no handling here. Any failure shows a fixed message instead of the
        // server's message.
        request(
            { ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody) },
            { },
            { ToastManager.showToast("验证码获取失败，请稍后再试！") },
            false
        )
    }
}
