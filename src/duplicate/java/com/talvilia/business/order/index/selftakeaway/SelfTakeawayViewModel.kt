/*
 * Backs the self-takeaway order screen. It holds the filters, the search text, the selected order
 * and that order's detail as Compose state, and it exposes a paged order list whose paging source
 * is built with this view model. Order actions go through requestAuthorizeOption, which asks the
 * server whether authorization is needed. If it is, the option is parked in a UI dialog, and a
 * successful password or SMS authorization resumes the same option through handleOption. Every
 * network call uses the base request helper, and failures show a toast; after a cancel-pay or a
 * refund succeeds, a delayed Refresh event asks the UI to reload.
 */
package com.talvilia.business.order.index.selftakeaway

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.api.accountPwdAuthorize
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.CancelPayOrder
import com.talvilia.business.base.navigator.FSNavigatorManager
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

class SelfTakeawayViewModel : BaseViewModel<SelfTakeawayUiState, SelfTakeawayUiIntent, SelfTakeawayUiEvent>() {

    /**
     * The filter fields are public mutable state, and each SelfTakeawayOrderPagingSource is
     * constructed with this view model.
     */
    val deliveryStatus = mutableStateOf(Selfrun.DeliveryStatus.ALL)
    val eatType = mutableStateOf(Selfrun.OrderList.Request.EatType.ALL)
    val timeType = mutableStateOf(Selfrun.TimeType.ORDER)
    val timeInterval = mutableStateOf<TimeInterval>(TimeInterval.Today)
    val searchKey = mutableStateOf("")
    val orderList = mutableStateOf<Selfrun.OrderList?>(null)

    /**
     * Kept private so the selection only changes through setSelectedOrder, which always pairs the
     * change with a detail fetch or a clear.
     */
    private val _selectedOrder: MutableState<Selfrun.Order?> = mutableStateOf(null)
    val selectedOrder: State<Selfrun.Order?> = _selectedOrder

    private val _orderDetail: MutableState<Selfrun.OrderDetail?> = mutableStateOf(null)
    val orderDetail: State<Selfrun.OrderDetail?> = _orderDetail

    /**
     * Passing null clears both the selection and the detail without any network call.
     */
    fun setSelectedOrder(selected: Selfrun.Order?) {
        _selectedOrder.value = selected
        fetchOrderDetail(selected)
    }

    /**
     * Each selection starts its own request. A slower earlier response for an order that is no
     * longer selected is discarded.
     */
    private fun fetchOrderDetail(order: Selfrun.Order?) {
        if (order == null) {
            _orderDetail.value = null
        } else {
            request(
                { ApiManger.INSTANCE.baseApiService.selfrunOrderDetail(order.orderId) },
                { if (_selectedOrder.value?.orderId == order.orderId) _orderDetail.value = it },
                { ToastManager.showToast(it.message) },
                noLoading = false
            )
        }
    }

    /**
     * One Pager with a page size of 20 whose flow is cached in viewModelScope, so later collectors
     * share the loaded pages. Each invalidation creates a fresh paging source through the factory.
     */
    val orderItems: Flow<PagingData<Selfrun.Order>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { SelfTakeawayOrderPagingSource(this, 20) }
    ).flow.cachedIn(viewModelScope)

    /**
     * The server's boolean picks the path: true stores the option in loginAuthorDialog so the UI
     * can collect credentials, and false runs the option at once.
     */
    fun requestAuthorizeOption(option: SelfrunOrderOption) {
        request({ ApiManger.INSTANCE.baseApiService.needAuthorize() }, {
            val state = viewUiState
            if (it) {
                state.loginAuthorDialog.value = option
            } else {
                handleOption(option)
            }
        }, { ToastManager.showToast(it.message) }, noLoading = true)
    }

    private fun handleOption(option: SelfrunOrderOption) {
        val orderId = option.order.orderId
        val state = viewUiState
        // Only Refund makes a call here. AntiSettlement parks the whole option in its confirm
        // dialog, while RefundAll parks only the order id.
        when (option) {
            is SelfrunOrderOption.AntiSettlement -> {
                state.antiSettlementConfirmDialog.value = option
            }

            is SelfrunOrderOption.Refund -> {
                // Navigation happens only after refundCheck succeeds; on failure the user gets a
                // toast and stays put. For an orderId of A1, the route is order/refund?orderId=A1.
                request({ ApiManger.INSTANCE.baseApiService.refundCheck(orderId) }, {
                    val route = "order/refund?orderId=$orderId"
                    viewModelScope.launch { sendEvent(SelfTakeawayUiEvent.Navigate(route)) }
                }, { ToastManager.showToast(it.message) }, noLoading = true)
            }

            is SelfrunOrderOption.RefundAll -> {
                state.refundAllConfirmDialog.value = orderId
            }
        }
    }

    /**
     * A null dishList is passed through unchanged, and success is only logged.
     */
    fun cashierPrintTicket(orderId: String, ticketType: OrderTicketType, dishList: List<Dish.Id>? = null) {
        request({ ApiManger.INSTANCE.baseApiService.cashierPrintTicket(orderId, ticketType, dishList) },
            { fsLogger.debug("[cashierPrintTicket] $it") },
            { ToastManager.showToast(it.message) }, noLoading = true)
    }

    /**
     * On success it continues with the option that opened the dialog, so the interrupted action
     * resumes after authorization.
     */
    fun accountPwdAuthorize(userName: String, passWord: String, option: SelfrunOrderOption) {
        request({ accountPwdAuthorize(ApiManger.INSTANCE.baseApiService, userName, passWord, CPUUtils.getCpuId()) },
            { handleOption(option) }, { ToastManager.showToast(it.message) }, noLoading = true)
    }

    fun getSmsVerifyCode(phone: String) {
        // A malformed number stops here with a toast and sends no request.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastManager.showToast("请输入正确的手机号")
            return
        }
        val body = RequestBodyBuilder().put("mobile", phone).put("smsType", "10").build()

        // The success callback does nothing, and a failure shows a fixed message instead of the
        // server's message.
        request(
            { ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(body) },
            {},
            { ToastManager.showToast("验证码获取失败，请稍后再试！") },
            noLoading = false
        )
    }

    /**
     * Works like accountPwdAuthorize, but verifies an SMS code instead of a password.
     */
    fun smsCodeAuthorize(account: String, code: String, option: SelfrunOrderOption) {
        request({ ApiManger.INSTANCE.baseApiService.smsCodeAuthorize(account, code) },
            { handleOption(option) }, { ToastManager.showToast(it.message) }, noLoading = true)
    }

    fun cancelPay(order: Selfrun.Order, remark: String) {
        request({ ApiManger.INSTANCE.baseApiService.cancelPayOrder(CancelPayOrder(order.orderId, remark)) }, {
            // On success it navigates with this order's id as shopCarId and isFullOrder=1, then
            // schedules a list refresh one second later.
            FSNavigatorManager.navigator.navigate("orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}" +
                    "?&isFullOrder=1&shopCarId=${order.orderId}&reversePayState=true")
            refresh(1000L)
        }, { ToastManager.showToast(it.message) }, noLoading = true)
    }

    /**
     * reduceStock defaults to false, and amount is passed to the server unchanged.
     */
    fun cashierRefund(
        orderId: String,
        amount: Int,
        printTicket: Boolean,
        printCashierTicket: Boolean,
        reduceStock: Boolean = false,
        reason: String
    ) {
        request(
            {
                ApiManger.INSTANCE.baseApiService.cashierRefund(
                    orderId, amount, printTicket, printCashierTicket, reduceStock, reason
                )
            },
            { refresh(delayTimeMillis = 1000L) },
            { ToastManager.showToast(it.message) }, noLoading = true
        )
    }

    // Waits for the given delay, then asks the UI to reload the order list
    private fun refresh(delayTimeMillis: Long) {
        // Launched so the callback returns at once; the wait runs in viewModelScope and stops if
        // that scope is cancelled.
        viewModelScope.launch {
            delay(delayTimeMillis)
            sendEvent(SelfTakeawayUiEvent.Refresh)
        }
    }

    override fun initialState() = SelfTakeawayUiState()

    /**
     * Intents are ignored, so every screen action enters through the public methods above.
     */
    override suspend fun handleIntent(intent: SelfTakeawayUiIntent, state: SelfTakeawayUiState) = Unit

}
