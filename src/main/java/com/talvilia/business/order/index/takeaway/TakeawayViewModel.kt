/*
 * Holds the state behind a takeaway order screen: a paged order list, filter values, an order
 * summary, and the selected order with its detail. It also sends print requests. fetchOrderSummary
 * reads the time interval, source type and search key when its request runs, so callers set those
 * values first and then call it. Selecting an order stores it and then fetches its detail, and the
 * detail handler checks the current selection before writing. Each network call goes through
 * request and shows a toast with the error message on failure.
 */
package com.talvilia.business.order.index.takeaway

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.order.OrderTicketType
import com.talvilia.views.toast.ToastManager
import moe.tlaster.precompose.viewmodel.viewModelScope
import java.text.SimpleDateFormat
import java.util.Locale

class TakeawayViewModel :
    BaseViewModel<TakeawayUiState, TakeawayUiIntent, TakeawayUiEvent>() {

    /**
     * The factory builds a new TakeawayOrderPagingSource, passing this view model, each time the
     * pager needs a source; the size 20 appears in both the config and the source.
     */
    private val pager = Pager(
        config = PagingConfig(pageSize = 20),
        pagingSourceFactory = {
            TakeawayOrderPagingSource(this@TakeawayViewModel, 20)
        }
    )

    /**
     * cachedIn keeps loaded pages in viewModelScope, so a collector that resubscribes gets the
     * cached pages instead of starting the load again.
     */
    val orderItems = pager.flow.cachedIn(viewModelScope)
    /**
     * These filter values start as ALL, ALL, Today and an empty key, and fetchOrderSummary reads
     * them only at request time.
     */
    val orderState= mutableStateOf(Takeaway.RequestStatus.ALL)
    val orderSourceType= mutableStateOf(Takeaway.SourceType.ALL)
    val timeInterval= mutableStateOf<TimeInterval>(TimeInterval.Today)
    val searchKey= mutableStateOf("")

    private val _orderSummary = mutableStateOf<Takeaway.OrderSummary?>(null)
    val orderSummary: State<Takeaway.OrderSummary?> = _orderSummary

    private val _selectedOrder = mutableStateOf<Takeaway.Order?>(null)
    val selectedOrder: State<Takeaway.Order?> = _selectedOrder

    private val _orderDetail = mutableStateOf<Takeaway.OrderDetail?>(null)
    val orderDetail: State<Takeaway.OrderDetail?> = _orderDetail
    override fun initialState(): TakeawayUiState = TakeawayUiState()
    override suspend fun handleIntent(intent: TakeawayUiIntent, state: TakeawayUiState) {
    }

    init {
        // The summary loads once at construction with the default filters; later filter changes
        // need another call.
        fetchOrderSummary()
    }

    fun fetchOrderSummary() {
        // Status, page number and page size are sent as null, so only source, time range and
        // search key shape the summary; both ends of the interval use the same pattern in the
        // default locale.
        request(
            block = {
                val interval = timeInterval.value
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                ApiManger.INSTANCE.baseApiService.waimaiGetOrderSummary(
                    Takeaway.OrderSummary.Request(
                        status = null,
                        orderSource = orderSourceType.value.code,
                        startTime = format.format(interval.getStartTime()),
                        endTime = format.format(interval.getEndTime()),
                        commonCondition = searchKey.value,
                        pageNo = null,
                        pageSize = null,
                    )
                )
            },
            success = {
                _orderSummary.value = it
            },
            error = { ToastManager.showToast(it.message) },
            false,
        )
    }

    fun setSelectedOrder(order: Takeaway.Order?) {
        // The selection is stored before the fetch starts, so the success check in
        // fetchOrderDetail compares against this order.
        _selectedOrder.value = order
        fetchOrderDetail(order)
    }

    private fun fetchOrderDetail(order: Takeaway.Order?) {
        // A null selection clears the detail at once, with no request.
        if (order == null) {
            _orderDetail.value = null
            return
        }
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.waimaiGetOrderDetail(
                    orderId = order.orderId
                )
            },
            success = {
                // A late response for an earlier selection is dropped.
                if (_selectedOrder.value?.orderId == order.orderId) _orderDetail.value = it
            },
            error = { ToastManager.showToast(it.message) },
            false,
        )
    }

    /**
     * The order's source is sent as the channel code together with the ticket type's value, and
     * success shows a fixed toast.
     */
    fun waimaiPrint(order: Takeaway.Order, ticketType: OrderTicketType) {
        request(
            block = {
                ApiManger.INSTANCE.baseApiService.waimaiPrint(
                    Takeaway.Print.Request(
                        orderId = order.orderId,
                        ticketType = ticketType.type,
                        waimaiChannelCode = order.orderSource
                    )
                )
            },
            success = { ToastManager.showToast("打印成功") },
            error = { ToastManager.showToast(it.message) },
            false,
        )
    }
}
