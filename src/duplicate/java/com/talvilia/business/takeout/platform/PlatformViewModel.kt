/*
 * Holds the Compose state for the takeout platform screen: authorization status, membership
 * purchase data, order filters, the paged order list, the selected order with its detail, and
 * order-handling settings. When the view model is created it asks for the platform authorization
 * status. If the store lacks authorization, or that call fails, it loads the membership tiers, a
 * payment QR code for the current membership type and the payment log. Otherwise it triggers an
 * order refresh with no delay. Each network call goes through the inherited request helper, whose
 * callbacks write into private MutableState fields that are exposed read-only, and order actions
 * schedule a delayed refresh on success.
 */
package com.talvilia.business.takeout.platform

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.NeedHandleOrderCount
import com.talvilia.business.base.data.model.bean.Platform
import com.talvilia.business.base.data.model.bean.PlatformAuthStatus
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.data.request.TakeOrderSet
import com.talvilia.business.base.net.AppException
import com.talvilia.business.takeout.DeliveryTime
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.business.takeout.platform.pay.PlatformPayTabs
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * initPlatformSearchKey seeds searchKey, and a null value becomes an empty string.
 */
class PlatformViewModel(
    initPlatformSearchKey: String?
) : BaseViewModel<PlatformUiState, PlatformUiIntent, PlatformUiEvent>() {

    // 授权状态
    private val _authStatus: MutableState<PlatformAuthStatus?> = mutableStateOf(value = null)
    /**
     * Null until the first status response, and it stays null if that call fails, because the
     * error path only logs and then loads membership data.
     */
    val authStatus: State<PlatformAuthStatus?> = _authStatus

    // 当前选中的标签
    val selectedTab: MutableState<PlatformPayTabs> = mutableStateOf(value = PlatformPayTabs.QRCODE)

    // 会员列表
    private val _vipStateList: MutableState<Platform.VipStateList?> = mutableStateOf(value = null)
    /**
     * Replaced on every successful fetch from either getVipStateList or queryVipStateList.
     */
    val vipStateList: State<Platform.VipStateList?> = _vipStateList

    // 当前选中的会员类型
    private val _vipType: MutableState<Int> = mutableStateOf(value = 1)
    /**
     * Starts at 1, which is the type used for the startup QR code request, and only
     * selectedVipPayType changes it afterwards.
     */
    val vipType: State<Int> = _vipType

    // 会员开通二维码
    private val _vipPayQrcode: MutableState<Platform.VipPayQrcode?> = mutableStateOf(value = null)
    /**
     * A failed fetch only logs, so the previous QR code stays visible after a later error.
     */
    val vipPayQrcode: State<Platform.VipPayQrcode?> = _vipPayQrcode

    // 会员订单列表
    private val _payList: MutableState<List<Platform.PayLog>> = mutableStateOf(value = emptyList())
    /**
     * Starts as an empty list, so the UI can render before getVipPayList succeeds.
     */
    val payList: State<List<Platform.PayLog>> = _payList

    // 外卖订单状态数
    private val _needHandleOrderCount: MutableState<NeedHandleOrderCount?> = mutableStateOf(value = null)
    /**
     * Stays null until getNeedHandleOrderCount succeeds, and later failures leave the last count
     * in place.
     */
    val needHandleOrderCount: State<NeedHandleOrderCount?> = _needHandleOrderCount

    // 选中的订单状态
    val selectedStatus: MutableState<Takeaway.RequestStatus> = mutableStateOf(
        value = Takeaway.RequestStatus.WAIT_CONFIRM
    )

    // 配送方式
    val deliveryType: MutableState<Takeaway.DeliveryType?> = mutableStateOf(value = null)

    // 配送时间
    val deliveryTime: MutableState<DeliveryTime> = mutableStateOf(value = DeliveryTime.All)

    // 搜索关键字
    val searchKey: MutableState<String> = mutableStateOf(value = initPlatformSearchKey ?: "")

    // 订单流
    val orderItems: Flow<PagingData<Takeaway.Order>> = Pager(
        PagingConfig(pageSize = 20)
    ) {
        // The factory builds a new paging source whenever the pager invalidates, handing it this
        // view model as parent, and its pageSize of 20 matches the PagingConfig. cachedIn keeps
        // the loaded pages shared across collectors for the life of viewModelScope.
        PlatformOrderPagingSource(
            parent = this@PlatformViewModel,
            pageSize = 20
        )
    }.flow.cachedIn(scope = viewModelScope)

    /**
     * Written only through setSelectedOrder, which keeps it paired with the order detail.
     */
    private val _selectedOrder: MutableState<Takeaway.Order?> = mutableStateOf(value = null)
    val selectedOrder: State<Takeaway.Order?> = _selectedOrder

    /**
     * Keeps the previous order's detail until the new response arrives and is not cleared when the
     * fetch fails, so it can briefly describe a different order than selectedOrder.
     */
    private val _orderDetail: MutableState<Takeaway.OrderDetail?> = mutableStateOf(value = null)
    val orderDetail: State<Takeaway.OrderDetail?> = _orderDetail

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this call starts after
     * every property above it is assigned.
     */
    init {
        getPlatformAuthStatus()
    }

    /**
     * A non-null value means the settings dialog is open, and it holds the settings as they were
     * when the dialog opened.
     */
    private val _settingsDialog: MutableState<TakeOrderSet?> = mutableStateOf(value = null)
    val settingsDialog: State<TakeOrderSet?> = _settingsDialog

    /**
     * Filled by getSettings from the saasMerchantInfoResp part of the response.
     */
    private val _settings: MutableState<TakeOrderSet?> = mutableStateOf(value = null)
    val settings: State<TakeOrderSet?> = _settings

    override fun initialState(): PlatformUiState = PlatformUiState()

    override suspend fun handleIntent(
        intent: PlatformUiIntent,
        state: PlatformUiState
    ) {
    }

    /**
     * The success branch depends on hasAuth: without authorization it loads the membership
     * purchase data, and with authorization it refreshes orders. The error branch takes the
     * unauthorized path, so a failed check still leaves a purchase screen with data.
     */
    private fun getPlatformAuthStatus() {
        request(
            request = { PlatformService.api.platformAuthStatusService() },
            onSuccess = {
                _authStatus.value = it
                if (it.hasAuth().not()) {
                    getVipStateList()
                    // Uses the current vipType, which is 1 on the first run.
                    getVipPayQrcode(vipType = vipType.value)
                    getVipPayList()
                } else {
                    // A zero delay is passed because no server-side change has to settle before
                    // reloading.
                    refresh(delayTimeMillis = 0)
                }
            },
            onError = {
                fsLogger.debug(tag = "[getPlatformAuthStatus] ${it.message}")
                getVipStateList()
                getVipPayQrcode(vipType = vipType.value)
                getVipPayList()
            },
            isShowLoading = true
        )
    }

    /**
     * After the trial request succeeds, the authorization status is queried again, so
     * getPlatformAuthStatus picks its branch anew and can move the screen from membership purchase
     * to order loading.
     */
    fun platformWaimaiProbation() {
        request(
            request = { PlatformService.api.platformWaimaiProbationService() },
            onSuccess = {
                getPlatformAuthStatus()
            },
            onError = {
                ToastManager.showToast(text = it.message)
            },
            isShowLoading = true
        )
    }

    fun getVipStateList() {
        request(
            request = { PlatformService.api.vipStateListService() },
            onSuccess = {
                _vipStateList.value = it
            },
            onError = {
                ToastManager.showToast(text = it.message)
            },
            isShowLoading = true
        )
    }

    /**
     * Fetches the same list as getVipStateList, then looks up the first entry whose vipType
     * matches. Example: if the entry for type 2 has isValid false, the user is told activation is
     * still in progress. When no entry matches, or the entry is valid, no toast is shown.
     */
    fun queryVipStateList(vipType: Int) {
        request(
            request = { PlatformService.api.vipStateListService() },
            onSuccess = {
                _vipStateList.value = it
                val vipState = it.vipStateList?.firstOrNull { s -> s.vipType == vipType }
                fsLogger.debug(tag = "[queryVipStateList] $vipState")
                if (vipState != null && vipState.isValid.not()) {
                    ToastManager.showToast(text = "会员正在开通中，请稍候再试！")
                }
            },
            onError = {
                ToastManager.showToast(text = it.message)
            },
            isShowLoading = true
        )
    }

    /**
     * The selection is stored before the QR fetch, so the UI reflects the new type even if that
     * fetch fails.
     */
    fun selectedVipPayType(vipType: Int) {
        _vipType.value = vipType
        getVipPayQrcode(vipType = vipType)
    }

    /**
     * Runs without a loading indicator, and errors are only logged.
     */
    private fun getVipPayQrcode(vipType: Int) {
        request(
            request = { PlatformService.api.vipPayQrcodeService(vipType = vipType) },
            onSuccess = {
                _vipPayQrcode.value = it
            },
            onError = {
                fsLogger.debug(tag = "[getVipPayQrcode] ${it.message}")
            },
            isShowLoading = false
        )
    }

    private fun getVipPayList() {
        request(
            request = { PlatformService.api.vipPayListService() },
            onSuccess = {
                _payList.value = it
            },
            onError = {
                fsLogger.debug(tag = "[getVipPayList] ${it.message}")
            },
            isShowLoading = false
        )
    }

    /**
     * The error callback is empty, so a failure is silent and keeps the last count.
     */
    fun getNeedHandleOrderCount() {
        request(
            request = { PlatformService.api.needHandleOrderCountService() },
            onSuccess = {
                _needHandleOrderCount.value = it
            },
            onError = {},
            isShowLoading = false
        )
    }

    /**
     * Passing null clears both the selection and the detail, while a non-null order starts a
     * detail fetch for it.
     */
    fun setSelectedOrder(selected: Takeaway.Order?) {
        _selectedOrder.value = selected
        if (selected == null) {
            _orderDetail.value = null
        } else {
            getOrderDetail(order = selected)
        }
    }

    private fun getOrderDetail(order: Takeaway.Order) {
        request(
            request = {
                PlatformService.api.orderDetailService(order = order)
            },
            onSuccess = {
                _orderDetail.value = it
            },
            onError = { e: AppException ->
                ToastManager.showToast(text = e.message)
            },
            isShowLoading = false
        )
    }

    /**
     * onResult receives true on success and false on error, and it runs before the toast, so the
     * caller can react to the scan outcome right away.
     */
    fun scanToOrderReport(
        orderId: String,
        platformType: Int,
        sign: String,
        onResult: (Boolean) -> Unit
    ) {
        request(
            request = {
                PlatformService.api.scanToOrderReportService(
                    orderId = orderId,
                    platformType = platformType,
                    sign = sign
                )
            },
            onSuccess = {
                onResult(true)
                ToastManager.showToast(text = "出餐成功")
            },
            onError = { e: AppException ->
                onResult(false)
                ToastManager.showToast(text = e.message)
            },
            isShowLoading = true
        )
    }

    /**
     * _settings is not updated here, so settings keeps the last getSettings result until that
     * method runs again.
     */
    fun saveTakeOrderSet(set: TakeOrderSet) {
        request(
            request = { PlatformService.api.saveTakeOrderSetService(set = set) },
            onSuccess = {
                ToastManager.showToast(text = "保存成功")
            },
            onError = { e: AppException ->
                ToastManager.showToast(text = e.message)
            },
            isShowLoading = true
        )
    }

    /**
     * Copies the current settings into the dialog state, so the dialog stays hidden while
     * getSettings has not yet succeeded and settings is still null.
     */
    fun showSettingsDialog() {
        _settingsDialog.value = settings.value
    }

    fun dismissSettingsDialog() {
        _settingsDialog.value = null
    }

    fun getSettings() {
        request(
            request = { PlatformService.api.settingsService() },
            onSuccess = {
                _settings.value = it.saasMerchantInfoResp
            },
            onError = {
                ToastManager.showToast(text = it.message)
            },
            isShowLoading = true
        )
    }

    /**
     * Reports the result only through a toast, and no order state is changed.
     */
    fun waimaiPrint(order: Takeaway.Order, ticketType: TakeoutTicketType) {
        request(
            request = {
                PlatformService.api.waimaiPrintService(order = order, ticketType = ticketType)
            },
            onSuccess = {
                ToastManager.showToast(text = "打印成功")
            },
            onError = {
                ToastManager.showToast(text = it.message)
            },
            isShowLoading = false
        )
    }

    /**
     * On success it schedules a refresh after 2 * 1000 = 2000 ms, the same delay used by the other
     * order actions below.
     */
    fun confirmOrder(order: Takeaway.Order) {
        request(
            request = { PlatformService.api.confirmOrderService(order = order) },
            onSuccess = {
                refresh(delayTimeMillis = 2 * 1000)
            },
            onError = { ToastManager.showToast(text = it.message) },
            isShowLoading = false
        )
    }

    /**
     * The reason string is passed to the service unchanged.
     */
    fun cancelOrder(order: Takeaway.Order, reason: String) {
        request(
            request = { PlatformService.api.cancelOrderService(order = order, reason = reason) },
            onSuccess = {
                refresh(delayTimeMillis = 2 * 1000)
            },
            onError = { ToastManager.showToast(text = it.message) },
            isShowLoading = false
        )
    }

    /**
     * Uses the same pattern as the other order actions: toast on error, delayed refresh on
     * success.
     */
    fun deliverByMerchant(order: Takeaway.Order) {
        request(
            request = { PlatformService.api.deliverByMerchantService(order = order) },
            onSuccess = {
                refresh(delayTimeMillis = 2 * 1000)
            },
            onError = { ToastManager.showToast(text = it.message) },
            isShowLoading = false
        )
    }

    /**
     * On success it refreshes after 2000 ms, and on error it shows the error message in a toast.
     */
    fun diningOut(order: Takeaway.Order) {
        request(
            request = { PlatformService.api.diningOutService(order = order) },
            onSuccess = {
                refresh(delayTimeMillis = 2 * 1000)
            },
            onError = { ToastManager.showToast(text = it.message) },
            isShowLoading = false
        )
    }

    /**
     * Follows the shared order-action pattern, with a delayed refresh on success.
     */
    fun setOrderDeliveryFinish(order: Takeaway.Order) {
        request(
            request = { PlatformService.api.setOrderDeliveryFinishService(order = order) },
            onSuccess = {
                refresh(delayTimeMillis = 2 * 1000)
            },
            onError = { ToastManager.showToast(text = it.message) },
            isShowLoading = false
        )
    }

    /**
     * A null reason falls back to a default chosen by agree: agree true with reason null sends
     * "ok", and agree false sends "no". A non-null reason, even an empty string, is sent as given.
     */
    fun orderRefund(order: Takeaway.Order, agree: Boolean, reason: String?) {
        request(
            request = {
                PlatformService.api.orderRefundService(
                    order = order,
                    agree = agree,
                    reason = reason ?: if (agree) {
                        "ok"
                    } else {
                        "no"
                    }
                )
            },
            onSuccess = {
                refresh(delayTimeMillis = 2 * 1000)
            },
            onError = { ToastManager.showToast(text = it.message) },
            isShowLoading = false
        )
    }

    /**
     * The launch happens in viewModelScope, so the work outlives the calling composable but is
     * cancelled with the view model, and this view model is passed as parent to refreshWork along
     * with the delay.
     */
    fun refresh(delayTimeMillis: Long) {
        viewModelScope.launch {
            refreshWork(delayTimeMillis = delayTimeMillis, parent = this@PlatformViewModel)
        }
    }
}
