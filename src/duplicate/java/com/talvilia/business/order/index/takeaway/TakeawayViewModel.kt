/*
 * Holds the takeaway order screen's state: a paged flow of orders, filter values (request status,
 * source type, time interval, search text), an order summary, and the selected order with its
 * detail. The summary is requested once at construction. Selecting an order starts a detail
 * request, and clearing the selection clears the detail. Printing sends a request and reports the
 * outcome with a toast. Every network call goes through the inherited request helper with success
 * and error callbacks.
 */
package com.talvilia.business.order.index.takeaway

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.order.OrderTicketType
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.flow.Flow

import moe.tlaster.precompose.viewmodel.viewModelScope

class TakeawayViewModel :
    BaseViewModel<TakeawayUiState, TakeawayUiIntent, TakeawayUiEvent>() {
    private val pager = Pager(
        PagingConfig(
            pageSize = 20
        )
    ) {
        // The paging source receives this view model and a page size of 20, the same size given to
        // PagingConfig.
        TakeawayOrderPagingSource(this, 20)
    }

    private val _orderSummary =
        mutableStateOf<Takeaway.OrderSummary?>(null)
    val orderSummary: State<Takeaway.OrderSummary?> = _orderSummary

    /**
     * cachedIn keeps loaded pages in viewModelScope, so collecting the flow again reuses them
     * instead of reloading from the first page.
     */
    val orderItems: Flow<PagingData<Takeaway.Order>> =
        pager.flow.cachedIn(viewModelScope)

    val orderState: MutableState<Takeaway.RequestStatus> =
        mutableStateOf<Takeaway.RequestStatus>(Takeaway.RequestStatus.ALL)

    val orderSourceType: MutableState<Takeaway.SourceType> =
        mutableStateOf<Takeaway.SourceType>(Takeaway.SourceType.ALL)

    val timeInterval: MutableState<TimeInterval> =
        mutableStateOf<TimeInterval>(TimeInterval.Today)

    val searchKey: MutableState<String> =
        mutableStateOf("")

    private val _selectedOrder =
        mutableStateOf<Takeaway.Order?>(null)
    /**
     * Exposed read-only; only setSelectedOrder changes it.
     */
    val selectedOrder: State<Takeaway.Order?> = _selectedOrder

    private val _orderDetail =
        mutableStateOf<Takeaway.OrderDetail?>(null)
    val orderDetail: State<Takeaway.OrderDetail?> = _orderDetail

    init {
        // Runs once per instance, so orderSummary stays null until the first request succeeds.
        fetchOrderSummary()
    }

    override fun initialState(): TakeawayUiState {
        return TakeawayUiState()
    }

    override suspend fun handleIntent(
        intent: TakeawayUiIntent, state: TakeawayUiState
    ) {

    }

    fun fetchOrderSummary() {
        request(this,
            request = {
                fetchOrderSummaryRequest()
            },
            onSuccess = {
                _orderSummary.value = it
            },
            onError = {

            }
        )
    }

    fun setSelectedOrder(order: Takeaway.Order?) {
        _selectedOrder.value = order
        // Setting a new order fires a fresh detail request each time; a response is kept only if
        // its order is still the selected one.
        fetchOrderDetail(order)
    }

    private fun fetchOrderDetail(order: Takeaway.Order?) {
        if (order == null) {
            // A null selection clears the detail at once and sends no request.
            _orderDetail.value = null
        } else {
            request(this,
                request = {
                    fetchOrderDetailRequest(order)
                },
                onSuccess = {
                    if (_selectedOrder.value == order) {
                        // The check uses ==, so a late reply for an older selection is dropped. If
                        // the selection changed and then returned to an equal order, the reply is
                        // still applied.
                        _orderDetail.value = it
                    }
                },
                onError = {
                    ToastManager.showToast(it.message)
                }
            )
        }
    }

    /**
     * Shows a toast on success and shows the error message on failure; no state in this class is
     * changed.
     */
    fun waimaiPrint(order: Takeaway.Order, ticketType: OrderTicketType) {
        request(this,
            request = {
                waimaiPrintRequest(order, ticketType)
            },
            onSuccess = {
                ToastManager.showToast("打印成功")
            },
            onError = {
                ToastManager.showToast(it.message)
            }
        )
    }
}
