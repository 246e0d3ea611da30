/*
 * Runs an in-store order screen by holding the order filters (status, eat type, time type, time
 * range, search key) as Compose state, read both by the paged online list and by the one-shot
 * offline list loaded from the local order service. Selecting an order loads its detail, and a
 * response is dropped if the selection has since changed. An order operation first checks for
 * offline orders still waiting to sync, then permission, then whether extra authorization is
 * needed, and only then reaches handleOption. Ticket printing uses the network when it can and the
 * offline printer otherwise.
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
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.toSpecifiedTimeInterval
import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.data.model.bean.OrderListBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.util.NetworkUtil
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.order.OrderTicketType
import com.talvilia.localservice.OfflineOrderSynchronizer
import com.talvilia.localservice.service.OrderService
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.permissionCheck

/**
 * A null initState starts the status filter at ALL, and a null initTimeInterval starts the range
 * at Today.
 */
class InStoreViewModel(
    initState: Order.State?,
    initTimeInterval: TimeInterval?
) : BaseViewModel<OrderUiState, OrderUiIntent, OrderUiEvent>() {
    //订单状态
    val orderState: MutableState<Order.State> = mutableStateOf(initState ?: Order.State.ALL)

    //订单堂吃外带
    val orderEatType: MutableState<Order.EatType> = mutableStateOf(Order.EatType.ALL)

    //订单时间类型
    val orderTimeType: MutableState<Order.TimeType> = mutableStateOf(Order.TimeType.ORDER)

    //订单时间范围
    val timeInterval: MutableState<TimeInterval> = mutableStateOf(initTimeInterval ?: TimeInterval.Today)

    //搜索内容
    val searchKey: MutableState<String> = mutableStateOf("")

    //订单列表
    val orderItems: Flow<PagingData<InStoreOrderItem>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = {
            InStoreOrderPagingSource(this, 20)
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Written only by refreshOfflineOrderList, which replaces the whole bean on each successful
     * load.
     */
    val offlineOrderList = mutableStateOf(OrderListBean())
    val onlineOrderList = mutableStateOf(OrderListBean())

    //当前选中订单
    private val _selectedOrder = mutableStateOf<OrderSelected?>(null)
    /**
     * Read-only view of the selection; writes go through setSelectedOrder so that each change also
     * reloads the detail.
     */
    val selectedOrder: State<OrderSelected?> get() = _selectedOrder


    //当前选中订单的详细信息
    private val _orderDetail = mutableStateOf(OrderDetailBean.EMPTY)
    val orderDetail: State<OrderDetailBean> get() = _orderDetail


    /**
     * Built with both the local order service and the remote API; getOrderDetail receives the
     * noUpload flag for each call.
     */
    private val repository = InStoreDataRepository(
        local = OrderService.INSTANCE,
        remote = ApiManger.INSTANCE.baseApiService
    )

    /**
     * Starts at 0; requestAuthorizeOption sets it to the number of orders still waiting to sync,
     * so 3 pending orders give 3.
     */
    val orderUploadDialog: MutableState<Int> = mutableStateOf(0)

    /**
     * Loads the offline list once at creation with the starting filters, for example ALL status
     * and Today when both constructor values are null.
     */
    init {
        viewModelScope.launch {
            refreshOfflineOrderList()
        }
    }

    override fun initialState(): OrderUiState = OrderUiState()
    override suspend fun handleIntent(intent: OrderUiIntent, state: OrderUiState) {
    }

    /**
     * 显示开始时间选择器
     */
    fun showStartTimePickerDialog() {
        // The current range is replaced by its toSpecifiedTimeInterval form before the picker flag
        // is set, so the picker opens on that converted range.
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
     * The selection is stored before the fetch starts, so the detail callback compares the
     * response against this new selection.
     */
    fun setSelectedOrder(selected: OrderSelected?) {
        _selectedOrder.value = selected
        fetchOrderDetail(selected)
    }

    //加载订单详情数据
    internal fun fetchOrderDetail(orderSelected: OrderSelected?) {
        // A cleared selection resets the detail to EMPTY and sends no request.
        if (orderSelected == null) {
            _orderDetail.value = OrderDetailBean.EMPTY
            return
        }
        val order = orderSelected.order
        val noUpload = orderSelected.noUpload
        // Runs without the loading dialog; a failure only shows the error message as a toast.
        request({
            repository.getOrderDetail(order.orderId.toLong(), noUpload)
        }, {
            // A late response for an earlier selection is dropped.
            if (_selectedOrder.value?.order?.orderId == order.orderId) _orderDetail.value = it
        }, {
            ToastManager.showToast(it.message)
        }, isShowDialog = false)
    }


    //补打票据
    fun cashierPrintTicket(
        orderId: String,
        ticketType: OrderTicketType,
        dishList: List<Dish.Id>? = null,
        noUpload: Boolean
    ) {
        fsLogger.debug("[cashierPrintTicket] ticketType = $ticketType, noUpload = $noUpload")
        // The network path needs both an uploaded order and a live connection; for example,
        // noUpload = true always prints offline, even when the device is online.
        if (!noUpload && NetworkUtil.isNetworkAvailable()) {
            request({
                cashierPrintTicketRequest(orderId, ticketType, dishList)
            }, {
                fsLogger.debug("[cashierPrintTicket] $it")
            }, {
                ToastManager.showToast(it.message)
            }, isShowDialog = true)
        } else {
            viewModelScope.launch {
                printCashierTicketOffline(orderId, ticketType, dishList)
            }
        }
    }

    //请求是否需要授权
    fun requestAuthorizeOption(option: InStoreOrderOption) {
        // With no login info, shopId is null and the pending list is empty, so the flow goes
        // straight to the permission check.
        val shopId = UserManager.loginInfo?.shopId?.toInt()
        val needSyncOrders =
            shopId?.let { OfflineOrderSynchronizer.get().getNeedSyncOrders(it) } ?: emptyList()

        // Any pending offline order stops the operation here: the upload dialog gets the count and
        // no permission or authorization check runs.
        if (needSyncOrders.isNotEmpty()) {
            orderUploadDialog.value = needSyncOrders.size
        } else {
            permissionCheck(type = option.permissionType, permission = UserManager.permission) {
                // The result decides the route: true opens the login authorization dialog holding
                // this option, false runs the option at once.
                request({
                    assertAuthorizeStatusRequest()
                }, { needAuthorize ->
                    if (needAuthorize) {
                        viewUiState.loginAuthorDialog.value = option
                    } else {
                        handleOption(option)
                    }
                }, {
                    ToastManager.showToast(it.message)
                }, isShowDialog = true)
            }
        }
    }

    //账号密码验证
    fun accountPwdAuthorize(userName: String, passWord: String, option: InStoreOrderOption) {
        // After password authorization succeeds, the same option that opened the dialog is run
        // directly.
        request({
            accountPwdAuthorizeRequest(userName, passWord)
        }, {
            handleOption(option)
        }, {
            ToastManager.showToast(it.message)
        }, isShowDialog = true)
    }

    //短信验证
    fun smsCodeAuthorize(account: String, code: String, option: InStoreOrderOption) {
        // After SMS authorization succeeds, the original option is run, as in the password path.
        request({
            smsCodeAuthorizeRequest(account, code)
        }, {
            handleOption(option)
        }, {
            ToastManager.showToast(it.message)
        }, isShowDialog = true)
    }

    //处理订单操作
    private fun handleOption(option: InStoreOrderOption) {
        val orderId = option.order.orderId
        // RefundAll and AntiSettlement only open their confirmation dialogs; Refund makes a
        // request first and then navigates, so orderId 1024 leads to the route
        // "order/refund?orderId=1024".
        when (option) {
            is InStoreOrderOption.RefundAll -> viewUiState.refundAllConfirmDialog.value = orderId
            is InStoreOrderOption.Refund -> {
                request({
                    handleOptionRequest(orderId)
                }, {
                    val route = "order/refund?orderId=${orderId}"
                    viewModelScope.launch {
                        navigateAndRefresh(route)
                    }
                }, {
                    ToastManager.showToast(it.message)
                }, isShowDialog = true)
            }
            is InStoreOrderOption.AntiSettlement -> viewUiState.antiSettlementConfirmDialog.value = option
        }
    }

    //订单取消支付
    fun cancelPay(order: Order, isFullOrder: Boolean, remark: String) {
        // Only after the cancel request succeeds does the coroutine run returnToReversePay with
        // isFullOrder.
        request({
            cancelPayRequest(order, remark)
        }, {
            viewModelScope.launch {
                returnToReversePay(isFullOrder, order)
            }
        }, {
            ToastManager.showToast(it.message)
        }, isShowDialog = true)
    }

    //收银退款
    fun cashierRefund(
        orderId: String,
        amount: Int,
        printTicket: Boolean,
        printCashierTicket: Boolean,
        reduceStock: Boolean? = null,
        reason: String
    ) {
        request({
            cashierRefundRequest(orderId, amount, printTicket, printCashierTicket, reduceStock, reason)
        }, {
            // A successful refund triggers a refresh after 1500 ms instead of right away.
            refresh(1500)
        }, {
            ToastManager.showToast(it.message)
        }, isShowDialog = true)
    }

    //延迟再刷新
    fun refresh(delayTimeMillis: Long) {
        // Each call starts its own coroutine, so two quick calls lead to two delayed refreshes.
        viewModelScope.launch {
            refreshAfterDelay(delayTimeMillis)
        }
    }

    //获取短信验证码
    fun getSmsVerifyCode(phone: String) {
        // An invalid phone number shows a toast and returns before any request body is built.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastManager.showToast("请输入正确的手机号")
            return
        }
        // smsType is a fixed value sent with every request.
        val body = RequestBodyBuilder()
            .put("mobile", phone)
            .put("smsType", "10")
            .build()
        // Success has no handler, and any failure shows one fixed message instead of the server's
        // message.
        request({
            smsVerifyCodeRequest(body)
        }, {
        }, {
            ToastManager.showToast("验证码获取失败，请稍后再试！")
        }, isShowDialog = false)
    }

    //从本地服务刷新离线订单列表
    suspend fun refreshOfflineOrderList() {
        try {
            // Page 1 with size Int.MAX_VALUE asks for every matching order in one page, with the
            // start and end times read through getStartTime(true) and getEndTime(true).
            val orderList = OrderService.INSTANCE.getOrderList(
                orderState = orderState.value.code,
                page = 1,
                size = Int.MAX_VALUE,
                searchKey = searchKey.value,
                timeArea = orderTimeType.value.code,
                startTime = timeInterval.value.getStartTime(true),
                endTime = timeInterval.value.getEndTime(true),
                orderType = orderEatType.value.code,
                needDetail = true
            )
            offlineOrderList.value = orderList
        } catch (e: Exception) {
            // On failure, offlineOrderList keeps its previous value; the error is only printed.
            e.printStackTrace()
        }
    }
}
