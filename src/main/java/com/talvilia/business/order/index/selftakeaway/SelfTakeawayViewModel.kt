/*
 * Backs the self-takeaway order screen: filter choices and the selected order are held as Compose
 * state, a pager streams order pages from SelfTakeawayOrderPagingSource, and choosing an order
 * loads its detail. Restricted order operations first pass permissionCheck and then an
 * authorization-status request, which either opens a login-authorization dialog or runs the
 * operation at once. accountPwdAuthorize and smsCodeAuthorize finish a held operation through
 * handleOption after the user authorizes. Refund and cancel-pay calls reload the selected order's
 * detail after a delay, and failures are mostly shown as toasts.
 */
package com.talvilia.business.order.index.selftakeaway

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.api.accountPwdAuthorize
import com.talvilia.business.base.api.cashierPrintTicket
import com.talvilia.business.base.api.smsCodeAuthorize
import com.talvilia.business.base.data.request.CancelPayOrder
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.CashierRefund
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

import unnamed.permissionCheck

class SelfTakeawayViewModel : BaseViewModel<SelfTakeawayUiState, SelfTakeawayUiIntent, SelfTakeawayUiEvent>() {

    override fun initialState(): SelfTakeawayUiState = SelfTakeawayUiState()

    /**
     * Intents are ignored here; the screen calls the public methods of this class directly.
     */
    override suspend fun handleIntent(intent: SelfTakeawayUiIntent, state: SelfTakeawayUiState) = Unit

    /**
     * The filter states start at all delivery statuses, all eat types, order time and today, with
     * an empty search key.
     */
    val deliveryStatus = mutableStateOf(Selfrun.DeliveryStatus.ALL)

    val eatType = mutableStateOf(Selfrun.OrderList.Request.EatType.ALL)

    val timeType = mutableStateOf(Selfrun.TimeType.ORDER)

    val timeInterval = mutableStateOf<TimeInterval>(TimeInterval.Today)

    val searchKey = mutableStateOf("")

    val orderList = mutableStateOf<Selfrun.OrderList?>(null)

    private val _selectedOrder = mutableStateOf<Selfrun.Order?>(null)
    val selectedOrder: State<Selfrun.Order?> = _selectedOrder
    /**
     * Each call refetches detail, even when the same order is chosen again.
     */
    fun setSelectedOrder(selected: Selfrun.Order?) {
        _selectedOrder.value = selected
        fetchOrderDetail(selected)
    }

    /**
     * A response for an earlier order that arrives after a newer selection is discarded,
     * because results are matched against the current selection.
     */
    internal fun fetchOrderDetail(order: Selfrun.Order?) {
        // Clearing the selection also clears the shown detail and sends no request.
        if (order == null) {
            _orderDetail.value = null
            return
        }
        request(
            { requestOrderDetail(order) },
            { if (_selectedOrder.value?.orderId == order.orderId) _orderDetail.value = it },
            { ToastManager.showToast(it.message) },
            isShowDialog = false,
        )
    }

    private val _orderDetail = mutableStateOf<Selfrun.OrderDetail?>(null)
    val orderDetail: State<Selfrun.OrderDetail?> = _orderDetail

    /**
     * Orders load 20 per page, and the paging source gets this view model; cachedIn keeps loaded
     * pages in viewModelScope so collectors share them instead of restarting paging.
     */
    val orderItems: Flow<PagingData<Selfrun.Order>> = Pager(
        PagingConfig(pageSize = 20), null,
        {
            SelfTakeawayOrderPagingSource(
                this, 20
            )
        }).flow
        .cachedIn(viewModelScope)

    /**
     * When the status request returns true, the option is stored in loginAuthorDialog and nothing
     * runs yet; the option later goes to accountPwdAuthorize or smsCodeAuthorize, which call
     * handleOption on success. When it returns false, handleOption runs at once.
     */
    fun requestAuthorizeOption(option: SelfrunOrderOption) {
        permissionCheck(type = option.permissionType, permission = UserManager.permission) {
            request(
                block = { requestAuthorizeStatus() },
                success = {
                    if (it) {
                        viewUiState.loginAuthorDialog.value = option
                    } else {
                        handleOption(option)
                    }
                },
                error = { ToastManager.showToast(it.message) },
                isShowDialog = true,
            )
        }

    }
    
    /**
     * On success the response is only logged; a null dishList is passed through to the API
     * unchanged.
     */
    fun cashierPrintTicket(orderId: String, ticketType: OrderTicketType, dishList: List<Dish.Id>? = null) {
        request(
            { ApiManger.INSTANCE.baseApiService.cashierPrintTicket(orderId, ticketType.type, dishList) },
            { fsLogger.debug("[cashierPrintTicket] ${it}") },
            { ToastManager.showToast(it.message) },
            isShowDialog = true,
        )
    }

    /**
     * The device uuid from CPUUtils is sent together with the credentials.
     */
    fun accountPwdAuthorize(userName: String, passWord: String, option: SelfrunOrderOption) =
        request(
            { ApiManger.INSTANCE.baseApiService.accountPwdAuthorize(userName, passWord, CPUUtils.uuid) },
            { handleOption(option) },
            { ToastManager.showToast(it.message) },
            isShowDialog = true,
        )

    fun getSmsVerifyCode(phone: String) {
        // A phone number that fails the simple mobile check shows a toast and sends no request.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastManager.showToast("请输入正确的手机号")
            return
        }
        // The body holds the phone under "mobile" and the fixed smsType value.
        val requestBody = RequestBodyBuilder().put("mobile", phone).put("smsType", "10").build()
        // Success needs no action here, and any failure shows one fixed message instead of the
        // server's message.
        request(
            { ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody) },
            { },
            { ToastManager.showToast("验证码获取失败，请稍后再试！") },
            isShowDialog = false,
        )
    }

    fun smsCodeAuthorize(account: String, code: String, option: SelfrunOrderOption) =
        request(
            { ApiManger.INSTANCE.baseApiService.smsCodeAuthorize(account, code) },
            { handleOption(option) },
            { ToastManager.showToast(it.message) },
            isShowDialog = true,
        )

    /**
     * Only Refund makes a request before it navigates to the refund route with the order id.
     * RefundAll stores just the order id, and AntiSettlement stores the whole option, in their
     * confirm-dialog states for the screen to show.
     */
    private fun handleOption(option: SelfrunOrderOption) {
        val orderId = option.order.orderId
        when (option) {
            is SelfrunOrderOption.Refund -> request(
                { requestHandleOption(orderId) },
                { viewModelScope.launch { FSNavigatorManager.navigator.navigate("order/refund?orderId=${orderId}") } },
                { ToastManager.showToast(it.message) },
                isShowDialog = true
            )

            is SelfrunOrderOption.RefundAll -> {
                viewUiState.refundAllConfirmDialog.value = orderId
            }

            is SelfrunOrderOption.AntiSettlement -> {
                viewUiState.antiSettlementConfirmDialog.value = option
            }
        }
    }

    fun cancelPay(order: Selfrun.Order, remark: String) =
        request(
            { ApiManger.INSTANCE.baseApiService.cancelPayOrder(CancelPayOrder(order.orderId, remark)) },
            {
                // The route keeps its placeholder pattern and adds query values: isFullOrder=1,
                // shopCarId set to the order id, and reversePayState=true.
                val url =
                    "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?&isFullOrder=1&shopCarId=${order.orderId}&reversePayState=true"
                FSNavigatorManager.navigator.navigate(url)
                // The detail reload is scheduled after navigation has started, so it runs one
                // second later.
                refresh(1000)
            },
            {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true,
        )

    /**
     * The amount and a null reduceStock go into CashierRefund exactly as given; no checks are made
     * here.
     */
    fun cashierRefund(
        orderId: String,
        amount: Int,
        printTicket: Boolean,
        printCashierTicket: Boolean,
        reduceStock: Boolean? = null,
        reason: String,
    ) = request(
        {
            ApiManger.INSTANCE.baseApiService.createCashierRefund(
                CashierRefund(
                    orderId,
                    amount,
                    printTicket,
                    printCashierTicket,
                    reduceStock,
                    reason
                )
            )
        },
        {
            refresh(1000)
        },
        {
            ToastManager.showToast(it.message)
        },
        isShowDialog = true,
    )

    /**
     * The selection is read after the delay, not at call time. If the user picks order B during
     * the 1000 ms that follow a refund on order A, B's detail is fetched; if the selection is
     * cleared, the detail is cleared.
     */
    internal fun refresh(delayTimeMillis: Long) {
        viewModelScope.launch {
            // Give the backend time to apply the change before reloading
            delay(delayTimeMillis)
            fetchOrderDetail(selectedOrder.value)
        }
    }
}
