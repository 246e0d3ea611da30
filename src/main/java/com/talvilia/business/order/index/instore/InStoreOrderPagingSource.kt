/*
 * Pages in-store orders from the remote order list, reading every filter from the view model's
 * current state at each load. Each loaded order becomes an InStoreOrderItem with noUpload false.
 * On a refresh, it also publishes the whole response to onlineOrderList and selects the first
 * order if nothing is selected. Pages only go forward from page 1, and a failed request yields an
 * empty, final page rather than an error.
 */
package com.talvilia.business.order.index.instore

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.talvilia.business.base.api.orderList
import com.talvilia.business.base.data.model.bean.OrderListBean
import com.talvilia.business.base.net.ApiManger
import com.talvilia.logging.fsLogger

import kotlin.math.ceil

class InStoreOrderPagingSource(
    private val viewModel: InStoreViewModel,
    private val pageSize: Int
) : PagingSource<Int, InStoreOrderItem>() {
    /**
     * A null key makes every refresh restart at page 1 instead of near the current position.
     */
    override fun getRefreshKey(state: PagingState<Int, InStoreOrderItem>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, InStoreOrderItem> {
        val result = loadData(params)
        fsLogger.debug("[load] ${params.key} = $params, result = $result")
        return result
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, InStoreOrderItem> {
        try {
            val loadSize = params.loadSize
            val page = params.key ?: 1
            val orderState = viewModel.orderState.value
            val orderType = viewModel.orderEatType.value
            val timeType = viewModel.orderTimeType.value
            val start = viewModel.timeInterval.value.getStartTime()
            val end = viewModel.timeInterval.value.getEndTime()
            val keyword = viewModel.searchKey.value
            // A failed request is logged and treated as an empty page
            val response = try {
                ApiManger.INSTANCE.baseApiService.orderList(
                    pageNo = page,
                    orderState = orderState.code,
                    keyType = 1,
                    size = params.loadSize,
                    key = keyword,
                    timeType = timeType.code,
                    startTime = start,
                    endTime = end,
                    eatType = orderType.code
                )
            } catch (e: Exception) {
                fsLogger.warn("下载在线订单失败", e)
                null
            }
            val data = response?.takeIf { it.isSuccess() }
                ?.data?.list
                ?.map {
                    InStoreOrderItem(it, false)
                } ?: emptyList()
            fsLogger.debug("remoteData = ${data.size}")
            if (params is LoadParams.Refresh) {
                // The fallback keeps the published value non-null even when the request failed.
                viewModel.onlineOrderList.value = response?.data ?: OrderListBean()
                if (null == viewModel.selectedOrder.value) {
                    viewModel.setSelectedOrder(data.firstOrNull()?.let {
                        OrderSelected(
                            order = it.data,
                            noUpload = it.noUpload
                        )
                    })
                }
            }
            // The page number advances by how many pageSize pages this load covered. With loadSize
            // 60 and pageSize 20, page 1 is followed by page 4. A short page ends paging.
            val nextKey =
                if (data.size < loadSize) null else
                    page + ceil(params.loadSize.toDouble() / pageSize).toInt()
            return LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            // Errors outside the request, such as those from reading filters or updating the
            // selection, end the load as LoadResult.Error.
            fsLogger.warn("", e)
            return LoadResult.Error(e)
        }
    }
}
