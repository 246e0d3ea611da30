/*
 * Loads pages of self-run takeout orders for Paging, building each request from the view model's
 * current filters: delivery time window, status, order type and search key. load hands the network
 * call to loadData. On a refresh it then keeps the view model's selected order if that order is in
 * the new first page, and otherwise selects that page's first order, or null. Keys are 1-based
 * page numbers and only move forward. A failed response becomes an empty last page, and an
 * exception becomes LoadResult.Error.
 */
package com.talvilia.business.takeout.self

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger
import com.talvilia.logging.fsLogger
import kotlin.math.ceil

class SelfrunOrderPagingSource(private val viewModel: SelfrunViewModel, private val pageSize: Int) :
    PagingSource<Int, Selfrun.Order>() {

    /**
     * Returning null makes every refresh start again from page 1 instead of near the last viewed
     * position.
     */
    override fun getRefreshKey(state: PagingState<Int, Selfrun.Order>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Selfrun.Order> {
        val data = loadData(params)
        fsLogger.debug("loadSize = ${params.loadSize}")
        fsLogger.debug("$data")
        // Only refresh pages can change the selection, so appended pages leave it alone.
        if (params is LoadParams.Refresh && data is LoadResult.Page) {
            val selectedOrder = viewModel.selectedOrder.value
            val orderList = data.data
            if (selectedOrder != null) {
                orderList.find { it.orderId == selectedOrder.orderId } ?: run {
                    viewModel.setSelectedOrder(orderList.firstOrNull())
                }
            } else {
                viewModel.setSelectedOrder(orderList.firstOrNull())
            }
        }
        return data
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, Selfrun.Order> {
        var data: LoadResult<Int, Selfrun.Order>
        val loadSize = params.loadSize
        try {
            val curPage = params.key ?: 1
            val deliverTime = viewModel.deliveryTime.value
            val deliveryStatus = viewModel.deliveryStatus.value
            // A null status marks the request as a history or search list.
            val isSearch = deliveryStatus == null
            val requestOrderType = viewModel.orderType.value.code
            val response = ApiManger.INSTANCE.baseApiService.selfrunWaimaiOrderList(
                Selfrun.OrderList.Request(
                    pageNo = curPage,
                    pageSize = loadSize,
                    deliveryStatus = deliveryStatus,
                    isHistoryList = isSearch,
                    orderType = requestOrderType,
                    expectDeliveryStartTime = deliverTime.startTime,
                    expectDeliveryEndTime = deliverTime.endTime,
                    orderKeyStr = viewModel.searchKey.value
                )
            )
            // A list shorter than loadSize ends paging. Otherwise the key skips the pages this
            // load covered: loadSize 60 with pageSize 20 from page 1 gives 1 + 3 = 4.
            data = if (response.isSuccess) {
                val responseData = response.data
                // Advance by as many pages as this load covered.
                val nextPageNumber =
                    if (responseData.list.size < loadSize) null else {
                        curPage + ceil(params.loadSize.toDouble() / pageSize).toInt()
                    }
                LoadResult.Page(
                    data = responseData.list,
                    prevKey = null, // Only paging forward.
                    nextKey = nextPageNumber
                )
            } else {
                // Paging stops here with no items, and no error is reported.
                LoadResult.Page(
                    data = emptyList(), prevKey = null, nextKey = null,
                )
            }
        } catch (e: Exception) {
            data = LoadResult.Error(e)
        }
        return data
    }
}
