/*
 * Backs a self-run takeout order screen by keeping Compose state for the filters, the per-status
 * counts, the business settings, the selected order and its detail, while a Pager streams order
 * pages from SelfrunOrderPagingSource. Every network call goes through the inherited request
 * helper with a block, a success callback, an error callback that toasts the message, and a
 * trailing flag. Loads pass false and user actions pass true. Actions that change an order call
 * refresh on success. Construction loads the status counts and the settings once.
 */
package com.talvilia.business.takeout.self

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.data.request.BusinessSetting
import com.talvilia.business.base.data.request.CashierRefund
import com.talvilia.business.base.data.request.OrderId
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.takeout.DeliveryTime
import com.talvilia.business.takeout.TakeoutTicketType
import com.talvilia.business.takeout.self.getOrderCountByStatus as getOrderCountByStatusApi
import com.talvilia.business.takeout.self.getSettings as getSettingsApi
import com.talvilia.business.takeout.self.fetchOrderDetail as fetchOrderDetailApi
import com.talvilia.business.takeout.self.print as printApi
import com.talvilia.business.takeout.self.deliverByMerchant as deliverByMerchantApi
import com.talvilia.business.takeout.self.diningOut as diningOutApi
import com.talvilia.business.takeout.self.selfTake as selfTakeApi
import com.talvilia.business.takeout.self.finishOrder as finishOrderApi
import com.talvilia.business.takeout.self.updateSetting as updateSettingApi
import com.talvilia.business.takeout.self.sendOrder as sendOrderApi
import com.talvilia.business.takeout.self.refresh as refreshRequest
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class SelfrunViewModel :
    BaseViewModel<SelfrunUiState, SelfrunUiIntent, SelfrunUiEvent>() {

    /**
     * Filter state the screen can read and write directly; the paging source factory below is
     * given this view model instance, so the source has access to these fields when it builds a
     * page.
     */
    val deliveryStatus: MutableState<Selfrun.DeliveryStatus?> =
        mutableStateOf(Selfrun.DeliveryStatus.WAIT_CONFIRM)
    /**
     * Written only by loadOrderCountByStatus and exposed read-only below; it stays an empty list
     * until the first successful response.
     */
    private val _orderCountByStatus = mutableStateOf<List<Selfrun.OrderCountByStatus>>(emptyList())
    val orderCountByStatus: State<List<Selfrun.OrderCountByStatus>> = _orderCountByStatus
    val orderType = mutableStateOf(Selfrun.OrderType.ALL)
    val deliveryTime = mutableStateOf<DeliveryTime>(DeliveryTime.All)
    val searchKey = mutableStateOf("")
    /**
     * The factory builds a fresh SelfrunOrderPagingSource whenever the pager asks for one, and it
     * passes the same 20 as pageSize. cachedIn ties the cached pages to viewModelScope, so
     * collectors share the loaded data until the view model is cleared.
     */
    val orderItems: Flow<PagingData<Selfrun.Order>> = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = { SelfrunOrderPagingSource(this, 20) }
    ).flow.cachedIn(viewModelScope)
    /**
     * Setting this directly skips the detail fetch; setSelectedOrder keeps the selection and
     * orderDetail in step.
     */
    val selectedOrder = mutableStateOf<Selfrun.Order?>(null)
    private val _orderDetail = mutableStateOf<Selfrun.OrderDetail?>(null)
    val orderDetail: State<Selfrun.OrderDetail?> = _orderDetail
    /**
     * Null until loadSettings succeeds. Only loadSettings writes it, and it runs only from init,
     * so updateSetting does not change what this state holds.
     */
    private val _settings = mutableStateOf<BusinessSetting?>(null)
    val settings: State<BusinessSetting?> = _settings

    override fun initialState(): SelfrunUiState {
        return SelfrunUiState()
    }

    override suspend fun handleIntent(
        intent: SelfrunUiIntent,
        state: SelfrunUiState
    ) {

    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the state fields that the two loads write.
     */
    init {
        loadOrderCountByStatus()
        loadSettings()
    }

    /**
     * A success replaces the whole list. A failure keeps the previous list and only shows a toast.
     */
    internal fun loadOrderCountByStatus() {
        request(
            block = {
                getOrderCountByStatusApi()
            },
            success = {
                _orderCountByStatus.value = it
            },
            error = {
                ToastManager.showToast(it.message)
            },
            false
        )
    }

    private fun loadSettings() {
        request(
            block = {
                getSettingsApi()
            },
            success = {
                _settings.value = it
            },
            error = {
                ToastManager.showToast(it.message)
            },
            false
        )
    }

    /**
     * The selection is stored before the fetch starts, so the guard in fetchOrderDetail compares
     * each response against the newest choice. For example, if the user selects A and then B, and
     * A's detail arrives after B is set, A's orderId does not match B's and A's detail is
     * discarded.
     */
    fun setSelectedOrder(selected: Selfrun.Order?) {
        selectedOrder.value = selected
        fetchOrderDetail(selected)
    }

    /**
     * Null clears the detail at once with no request. For a non-null order, the previous detail
     * stays visible until the new response passes the guard.
     */
    private fun fetchOrderDetail(order: Selfrun.Order?) {
        if (order == null) {
            _orderDetail.value = null
            return
        }
        request(
            block = {
                fetchOrderDetailApi(order)
            },
            success = {
                // A late response for an earlier selection is dropped.
                if (selectedOrder.value?.orderId == order.orderId) _orderDetail.value = it
            },
            error = {
                ToastManager.showToast(it.message)
            },
            false
        )
    }

    /**
     * Calls the API service directly rather than through a helper. The amount is forwarded
     * unchanged, and after a successful refund the order data is refreshed.
     */
    fun cashierRefund(orderId: String, amount: Int, reason: String) {
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.createCashierRefund(
                    CashierRefund(
                        orderId,
                        amount,
                        false,
                        false,
                        false,
                        reason
                    )
                )
            },
            success = {
                refresh()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    /**
     * A successful print only logs the response. It does not refresh, because the order's state is
     * not changed here.
     */
    fun print(order: Selfrun.Order, type: TakeoutTicketType) {
        request(
            block = {
                printApi(order, type)
            },
            success = {
                fsLogger.debug("[cashierPrintTicket] $it")
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    fun deliverByMerchant(order: Selfrun.Order) {
        request(
            block = {
                deliverByMerchantApi(order)
            },
            success = {
                refresh()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    /**
     * Wraps the order's id in OrderId for the service call and refreshes after success, like the
     * other order actions.
     */
    fun confirmOrder(order: Selfrun.Order) {
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.selfrunWaimaiManualConfirmOrder(
                    OrderId(order.orderId)
                )
            },
            success = {
                refresh()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    fun diningOut(order: Selfrun.Order) {
        request(
            block = {
                diningOutApi(order)
            },
            success = {
                refresh()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    fun selfTake(order: Selfrun.Order) {
        request(
            block = {
                selfTakeApi(order)
            },
            success = {
                refresh()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    fun finishOrder(order: Selfrun.Order) {
        request(
            block = {
                finishOrderApi(order)
            },
            success = {
                refresh()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    /**
     * The success callback is empty, so neither the settings state nor the order data is reloaded
     * after an update.
     */
    fun updateSetting(request: BusinessSetting.UpdateRequest) {
        request(
            block = {
                updateSettingApi(request)
            },
            success = {
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    /**
     * Takes a prepared Selfrun.SendOrder request and refreshes on success.
     */
    fun sendOrder(request: Selfrun.SendOrder) {
        request(
            block = {
                sendOrderApi(request)
            },
            success = {
                refresh()
            },
            error = {
                ToastManager.showToast(it.message)
            },
            true
        )
    }

    /**
     * Launches refreshRequest in viewModelScope so the callers' success callbacks do not suspend.
     * Every action in this class uses the default 2000 ms argument, and the value is logged before
     * the launch.
     */
    fun refresh(timeMillis: Long = 2000L) {
        fsLogger.debug("[refresh] timeMillis = $timeMillis")
        viewModelScope.launch {
            refreshRequest(timeMillis)
        }
    }
}
