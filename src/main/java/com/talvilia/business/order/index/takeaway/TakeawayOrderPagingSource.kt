/*
 * Loads pages of takeaway orders for Paging by building a request from the view model's current
 * filters (order state, source, time interval, search key) plus the page number and size, then
 * calling the order-list API. A successful response becomes a Page that only pages forward, and a
 * failed response becomes an empty final page. A thrown exception becomes an Error. After a
 * refresh returns a page, the first order is selected if the view model has no selection yet.
 */
package com.talvilia.business.order.index.takeaway

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.talvilia.business.base.data.model.bean.Takeaway
import com.talvilia.business.base.net.ApiManger
import com.talvilia.logging.fsLogger

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.collections.firstOrNull

/// 外卖订单 PagingSource
class TakeawayOrderPagingSource(
    private val viewModel: TakeawayViewModel,
    /// 拉取数据量
    private val pageSize: Int
) : PagingSource<Int, Takeaway.Order>() {

    /**
     * Returning null makes every refresh restart at page 1, because loadData falls back to 1 when
     * the key is null.
     */
    override fun getRefreshKey(state: PagingState<Int, Takeaway.Order>): Int? = null

    override suspend fun load(params: LoadParams<Int>) = loadData(params).also { result ->
        fsLogger.debug("[load] params = $params, result = $result")
        if (params is LoadParams.Refresh && result is LoadResult.Page) {
            // Only an empty selection is filled, so an order the user already chose survives
            // refreshes.
            val old = viewModel.selectedOrder.value
            if (old == null) viewModel.setSelectedOrder(result.data.firstOrNull())
        }
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, Takeaway.Order> {
        // 每次请求按 pageSize 获取一页
        return try {
            val pageNo = params.key ?: 1
            // Filters are read when each load runs, so a change only reaches the list on the next
            // load.
            val timeInterval = viewModel.timeInterval.value
            // 发起网络请求
            val response = ApiManger.INSTANCE.baseApiService.waimaiGetOrderList(
                Takeaway.Request(
                    status = viewModel.orderState.value,
                    orderSource = viewModel.orderSourceType.value,
                    startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(timeInterval.getStartTime()),
                    endTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(timeInterval.getEndTime()),
                    expectDeliveryStartTime = null,
                    expectDeliveryEndTime = null,
                    commonCondition = viewModel.searchKey.value,
                    pageNo = pageNo,
                    pageSize = pageSize,
                    pageType = 2,
                    deliveryType = null,
                )
            )
            // 处理网络响应
            if (response.isSuccess()) {
                // The next key is the following page, since each request returns at most
                // pageSize orders. For example, page 1 is followed by page 2. A list shorter than
                // pageSize ends paging.
                val data = response.data!!
                // 检查页是否还有更多。
                val nextKey = if (data.orderList.size < pageSize) null
                else pageNo + 1
                // The previous key is null because paging only appends forward from page 1.
                return LoadResult.Page(data.orderList, null, nextKey)
            } else {
                // An unsuccessful response ends paging with no items, so Paging sees a finished
                // empty list rather than a failure.
                return LoadResult.Page(emptyList(), null, null)
            }
        } catch (err: Exception) {
            // Any exception, including the one thrown by the non-null assertion on missing data,
            // becomes an Error result.
            return LoadResult.Error(err)
        }
    }
}
