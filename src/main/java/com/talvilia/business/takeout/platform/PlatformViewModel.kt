/*
 * Drives a takeout platform screen. On construction it asks for the platform authorization status,
 * and the answer picks one of two flows: without authorization it loads the VIP state list, the
 * payment QR code for the selected VIP type and the payment history; with authorization it
 * refreshes the order list at once. The order list comes from a cached Pager whose paging source
 * is handed this view model, next to public filter states. Each order action sends one request and
 * on success calls refresh(2000L), while the selected order, its detail and the settings dialog
 * each sit in their own Compose state.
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
import com.talvilia.business.base.data.model.bean.Takeaway.DeliveryType
import com.talvilia.business.base.data.model.bean.Takeaway.Order
import com.talvilia.business.base.data.model.bean.Takeaway.OrderDetail
import com.talvilia.business.base.data.model.bean.Takeaway.RequestStatus
import com.talvilia.business.base.data.request.TakeOrderSet
import com.talvilia.business.takeout.DeliveryTime
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.business.takeout.platform.getPlatformAuthStatus as getPlatformAuthStatusRequest
import com.talvilia.business.takeout.platform.platformWaimaiProbation as platformWaimaiProbationRequest
import com.talvilia.business.takeout.platform.getVipStateList as getVipStateListRequest
import com.talvilia.business.takeout.platform.queryVipStateList as queryVipStateListRequest
import com.talvilia.business.takeout.platform.getVipPayQrcode as getVipPayQrcodeRequest
import com.talvilia.business.takeout.platform.getVipPayList as getVipPayListRequest
import com.talvilia.business.takeout.platform.getNeedHandleOrderCount as getNeedHandleOrderCountRequest
import com.talvilia.business.takeout.platform.getOrderDetail as getOrderDetailRequest
import com.talvilia.business.takeout.platform.scanToOrderReport as scanToOrderReportRequest
import com.talvilia.business.takeout.platform.saveTakeOrderSet as saveTakeOrderSetRequest
import com.talvilia.business.takeout.platform.getSettings as getSettingsRequest
import com.talvilia.business.takeout.platform.requestWaimaiPrint as waimaiPrintRequest
import com.talvilia.business.takeout.platform.cancelOrder as cancelOrderRequest
import com.talvilia.business.takeout.platform.orderRefund as orderRefundRequest
import com.talvilia.business.takeout.platform.diningOut as diningOutRequest
import com.talvilia.business.takeout.platform.pay.PlatformPayTabs
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * initPlatformSearchKey seeds searchKey, with null becoming an empty string; enterByPersonalCenter
 * is only copied into a read-only state and is not changed afterwards.
 */
class PlatformViewModel(
    initPlatformSearchKey: String?,
    enterByPersonalCenter: Boolean = false
) : BaseViewModel<PlatformUiState, PlatformUiIntent, PlatformUiEvent>() {
    override fun initialState(): PlatformUiState {
        return PlatformUiState()
    }

    override suspend fun handleIntent(intent: PlatformUiIntent, state: PlatformUiState) {
    }

    /**
     * Stays null until the first successful status response; a failed request leaves it as it was.
     */
    private val _authStatus = mutableStateOf<PlatformAuthStatus?>(null)
    val authStatus: State<PlatformAuthStatus?> = _authStatus

    /**
     * The error branch starts the same three purchase requests as an unauthorized answer, so a
     * failed check still lands on the purchase flow, while an authorized answer calls refresh with
     * no delay.
     */
    private fun getPlatformAuthStatus() {
        request(
            block = { getPlatformAuthStatusRequest() },
            success = {
                _authStatus.value = it
                if (!it.hasAuth()) {
                    // Uses the current vipType, which is 1 unless selectedVipPayType has already
                    // changed it.
                    getVipStateList()
                    getVipPayQrcode(vipType.value)
                    getVipPayList()
                } else {
                    // 第一次进来加载首页列表
                    refresh(0L)
                }
            },
            error = {
                fsLogger.debug("[getPlatformAuthStatus] ${it.message}")
                // 获取失败则显示购买vip页面支付二维码
                getVipStateList()
                getVipPayQrcode(vipType.value)
                getVipPayList()
            },
            isShowDialog = true
        )
    }

    /**
     * On success it asks for the authorization status again, so if the trial now grants access,
     * getPlatformAuthStatus takes its authorized branch and loads the orders.
     */
    fun platformWaimaiProbation() {
        request(
            block = { platformWaimaiProbationRequest() },
            success = {
                getPlatformAuthStatus()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * The payment tab starts on QRCODE.
     */
    val selectedTab = mutableStateOf(PlatformPayTabs.QRCODE)
    private val _vipStateList = mutableStateOf<Platform.VipStateList?>(null)
    val vipStateList: State<Platform.VipStateList?> = _vipStateList
    /**
     * Defaults to 1 and is changed only through selectedVipPayType.
     */
    private val _vipType = mutableStateOf(1)
    val vipType: State<Int> = _vipType
    private val _vipPayQrcode = mutableStateOf<Platform.VipPayQrcode?>(null)
    val vipPayQrcode: State<Platform.VipPayQrcode?> = _vipPayQrcode
    private val _payList = mutableStateOf<List<Platform.PayLog>>(emptyList())
    val payList: State<List<Platform.PayLog>> = _payList


    fun getVipStateList() {
        request(
            block = { getVipStateListRequest() },
            success = {
                _vipStateList.value = it
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * The request does not take vipType; it reloads the whole list and then checks the first entry
     * with that type, e.g. for vipType 2 an entry of type 2 that fails isValid() gives the toast,
     * while no such entry gives none.
     */
    fun queryVipStateList(vipType: Int) {
        request(
            block = { queryVipStateListRequest() },
            success = {
                _vipStateList.value = it
                val vipState = it.vipStateList?.firstOrNull{it.vipType == vipType}
                fsLogger.debug("[queryVipStateList] $vipState")
                // 购买存在中间状态，当vipState != null时， vipState 不可用时，弹出toast
                if (vipState != null && !vipState.isValid()) {
                    ToastManager.showToast("会员正在开通中，请稍候再试！")
                }
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * The type is stored before the request so vipType.value already matches the QR code being
     * fetched.
     */
    fun selectedVipPayType(vipType: Int) {
        _vipType.value = vipType
        getVipPayQrcode(vipType)
    }

    /**
     * On failure the code is set to null rather than kept, so a QR code for a different VIP type
     * is not left on display; no loading dialog is shown.
     */
    private fun getVipPayQrcode(vipType: Int) {
        request(
            block = { getVipPayQrcodeRequest(vipType) },
            success = {
                _vipPayQrcode.value = it
            },
            error = {
                fsLogger.debug("[getVipPayQrcode] ${it.message}")
                _vipPayQrcode.value = null
            },
            isShowDialog = false
        )
    }

    /**
     * On failure the previous pay list is kept and the error is only logged.
     */
    fun getVipPayList() {
        request(
            block = { getVipPayListRequest() },
            success = {
                _payList.value = it
            },
            error = {
                fsLogger.debug("[getVipPayList] ${it.message}")
            },
            isShowDialog = false
        )
    }

    /**
     * Order list filters, starting at WAIT_CONFIRM, any delivery type (null) and DeliveryTime.All.
     */
    val selectedStatus = mutableStateOf(RequestStatus.WAIT_CONFIRM)
    val deliveryType: MutableState<DeliveryType?> = mutableStateOf(null)
    val deliveryTime = mutableStateOf<DeliveryTime>(DeliveryTime.All)
    val searchKey = mutableStateOf(initPlatformSearchKey ?: "")

    private val _needHandleOrderCount = mutableStateOf<NeedHandleOrderCount?>(null)
    val needHandleOrderCount: State<NeedHandleOrderCount?> = _needHandleOrderCount
    /**
     * Errors are ignored, leaving the last count (or null) in place.
     */
    fun getNeedHandleOrderCount() {
        request(
            block = { getNeedHandleOrderCountRequest() },
            success = {
                _needHandleOrderCount.value = it
            },
            error = {
            },
            isShowDialog = false
        )
    }

    /**
     * The page size of 20 is passed both to PagingConfig and to the paging source; cachedIn keeps
     * loaded pages in viewModelScope so new collectors reuse them.
     */
    val orderItems: Flow<PagingData<Order>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { PlatformOrderPagingSource(this, 20) }
    ).flow.cachedIn(viewModelScope)

    private val _selectedOrder = mutableStateOf<Order?>(null)
    val selectedOrder: State<Order?> = _selectedOrder
    private val _orderDetail = mutableStateOf<OrderDetail?>(null)
    val orderDetail: State<OrderDetail?> = _orderDetail

    private val _enterByPersonalCenter = mutableStateOf(enterByPersonalCenter)
    val enterByPersonalCenter: State<Boolean> = _enterByPersonalCenter

    /**
     * This must stay below the property declarations: Kotlin runs initializers in declaration
     * order, and getPlatformAuthStatus and its callbacks use _authStatus, _vipType and the other
     * states declared above.
     */
    init {
        getPlatformAuthStatus()
    }

    /**
     * Clearing the selection also clears the detail; switching from one order to another leaves
     * the old detail in orderDetail until the new response arrives.
     */
    fun setSelectedOrder(selected: Order?) {
        _selectedOrder.value = selected
        if (selected == null) {
            _orderDetail.value = null
        } else {
            getOrderDetail(selected)
        }
    }

    /**
     * For example, select order A, then B; if A's response comes back after that, its orderId
     * differs from B's and it is not stored.
     */
    private fun getOrderDetail(order: Order) {
        request(
            block = { getOrderDetailRequest(order) },
            success = {
                // A late response for an earlier selection is dropped.
                if (_selectedOrder.value?.orderId == order.orderId) _orderDetail.value = it
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * The !! turns a null result into a NullPointerException inside the block; in both outcomes
     * onResult is called before the toast.
     */
    fun scanToOrderReport(orderId: String, platformType: Int, sign: String, onResult: (Boolean) -> Unit) {
        request(
            block = { scanToOrderReportRequest(orderId, platformType, sign)!! },
            success = {
                onResult(true)
                ToastManager.showToast("出餐成功")
            },
            error = {
                onResult(false)
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * settings holds the loaded values, and settingsDialog holds a copy of them only while the
     * dialog is open, with null meaning closed.
     */
    private val _settingsDialog = mutableStateOf<TakeOrderSet?>(null)
    val settingsDialog: State<TakeOrderSet?> = _settingsDialog
    private val _settings = mutableStateOf<TakeOrderSet?>(null)
    val settings: State<TakeOrderSet?> = _settings

    /**
     * A successful save does not update settings, which keeps the value from the last getSettings
     * until it is called again.
     */
    fun saveTakeOrderSet(set: TakeOrderSet) {
        request(
            block = { saveTakeOrderSetRequest(set) },
            success = {
                ToastManager.showToast("保存成功")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * If getSettings has not succeeded yet, settings is null and settingsDialog stays null.
     */
    fun showSettingsDialog() {
        _settingsDialog.value = settings.value
    }

    fun dismissSettingsDialog() {
        _settingsDialog.value = null
    }

    /**
     * Only the saasMerchantInfoResp part of the response is kept.
     */
    fun getSettings() {
        request(
            block = { getSettingsRequest() },
            success = {
                _settings.value = it.saasMerchantInfoResp
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    /**
     * Printing does not refresh the order list.
     */
    fun waimaiPrint(order: Order, ticketType: TakeoutTicketType) {
        request(
            block = { waimaiPrintRequest(order, ticketType) },
            success = {
                ToastManager.showToast("打印成功")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * This and the order actions below share one pattern: on success they call refresh with a 2000
     * ms delay, and on failure they show the error message, with isShowDialog chosen per action.
     */
    fun confirmOrder(order: Order) {
        request(
            block = { ConfirmOrderRequest(order)() },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    fun cancelOrder(order: Order, reason: String) {
        request(
            block = { cancelOrderRequest(order, reason) },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * Unlike most order actions, the two lack-handling requests show a loading dialog.
     */
    fun elemeCancelDeliveryWhenLack(order: Order) {
        request(
            block = { ElemeCancelDeliveryWhenLackRequest(order)() },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    fun elemeSelfDeliveryWhenLack(order: Order) {
        request(
            block = { ElemeSelfDeliveryWhenLackRequest(order)() },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )
    }

    fun deliverByMerchant(order: Order) {
        request(
            block = { DeliverByMerchantRequest(order)() },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * refresh only launches a coroutine and returns, so the toast appears without waiting for the
     * reload.
     */
    fun urgeDispatchOrder(order: Order) {
        request(
            block = { UrgeDispatchOrderRequest(order)() },
            success = {
                refresh(2000L)
                ToastManager.showToast("催单成功")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * agree defaults to false when callers leave it out.
     */
    fun riderReceiveFailed(order: Order, agree: Boolean = false) {
        request(
            block = { RiderReceiveFailedRequest(order, agree)() },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    fun diningOut(order: Order) {
        request(
            block = { diningOutRequest(order) },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    fun setOrderDeliveryFinish(order: Order) {
        request(
            block = { SetOrderDeliveryFinishRequest(order)() },
            success = {
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * A null reason is replaced by "ok" when agreeing and "no" when refusing, e.g.
     * orderRefund(order, true, null) sends "ok"; a given reason is sent unchanged.
     */
    fun orderRefund(order: Order, agree: Boolean, reason: String?) {
        request(
            block = { orderRefundRequest(order, agree, reason ?: if (agree) "ok" else "no") },
            success = {
                if (agree) {
                    ToastManager.showToast("同意退款成功")
                } else {
                    ToastManager.showToast("拒绝退款成功")
                }
                refresh(2000L)
            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = false
        )
    }

    /**
     * Each call launches its own coroutine that builds a new RefreshRequest with the delay and
     * this view model and invokes it; overlapping calls are neither merged nor cancelled.
     */
    fun refresh(delayTimeMillis: Long) {
        viewModelScope.launch {
            RefreshRequest(delayTimeMillis = delayTimeMillis,this@PlatformViewModel)()
        }
    }
}
