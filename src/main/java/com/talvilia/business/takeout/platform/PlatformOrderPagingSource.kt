/*
 * Supplies pages of takeout orders to the Paging library. It reads the selected status,
 * delivery-time range, search key and delivery type from PlatformViewModel, builds a request and
 * calls the order-list API. load wraps loadData and, on each refresh, writes the selected order
 * back into that same view model, so the filter state and the selection are shared between this
 * source and the screen.
 */
package com.talvilia.business.takeout.platform

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger
import com.talvilia.logging.fsLogger
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil

class PlatformOrderPagingSource(
    private val viewModel: PlatformViewModel,
    private val pageSize: Int
) : PagingSource<Int, Takeaway.Order>() {

    /**
     * Returning null makes every refresh start with a null key, which loadData turns into page 1,
     * so a refresh always reloads from the first page.
     */
    override fun getRefreshKey(state: PagingState<Int, Takeaway.Order>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Takeaway.Order> {
        val result = loadData(params)
        fsLogger.debug(result.toString())
        // On refresh, keep the selected order if it is still listed, otherwise select the first one
        if (params is LoadParams.Refresh && result is LoadResult.Page) {
            val order = viewModel.selectedOrder.value
            if (order != null) {
                // The selection is replaced when its order id is missing from the refreshed first
                // page; if that page is empty, the selection becomes null.
                if (result.data.firstOrNull { it.orderId == order.orderId } == null) {
                    viewModel.setSelectedOrder(result.data.firstOrNull())
                }
            } else {
                viewModel.setSelectedOrder(result.data.firstOrNull())
            }
        }
        return result
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, Takeaway.Order> {
        val loadSize = params.loadSize
        return try {
            // A null key, as on the initial load or any refresh, means page 1.
            val currentPage = params.key ?: 1
            val deliveryTime = viewModel.deliveryTime.value
            // Start and end times are sent as formatted strings and left null when unset.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val request = Takeaway.Request(
                viewModel.selectedStatus.value,
                Takeaway.SourceType.ALL,
                null,
                null,
                deliveryTime.startTime?.let { dateFormat.format(it) },
                deliveryTime.endTime?.let { dateFormat.format(it) },
                viewModel.searchKey.value,
                currentPage,
                loadSize,
                1,
                viewModel.deliveryType.value
            )
            val response = ApiManger.INSTANCE.baseApiService.waimaiGetOrderList(request)
            if (response.isSuccess) {
                response.data.run {
                    // The key moves ahead by the number of pageSize pages this load covered. With
                    // pageSize 20, a first load of 60 from page 1 gives next key 4, and a load of
                    // 20 from page 4 gives 5. A page shorter than loadSize ends paging.
                    val nextKey =
                        if (orderList.size < loadSize) null else currentPage + ceil(params.loadSize.toDouble() / pageSize).toInt()
                    LoadResult.Page(
                        data = orderList,
                        prevKey = null,
                        nextKey = nextKey
                    )
                }
            } else {
                // An unsuccessful response becomes an empty last page, not an error.
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }
        } catch (e: Exception) {
            // Any exception from building the request or calling the API becomes LoadResult.Error.
            LoadResult.Error(e)
        }
    }
}
