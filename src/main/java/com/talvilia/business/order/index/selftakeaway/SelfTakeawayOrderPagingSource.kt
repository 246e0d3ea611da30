/*
 * Loads self-takeaway orders page by page: each load reads the view model's current filters and
 * search key, calls the order list API and wraps the reply as a page; refreshes also push the
 * reply and its first order to the view model.
 */
package com.talvilia.business.order.index.selftakeaway

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.net.ApiManger

class SelfTakeawayOrderPagingSource(
    private val viewModel: SelfTakeawayViewModel,
    private val pageSize: Int,
) : PagingSource<Int, Selfrun.Order>() {

    /**
     * Returning null makes every refresh start again from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Selfrun.Order>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Selfrun.Order> {
        return loadData(params)
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, Selfrun.Order> {
        return try {
            // Start refresh at page 1 if undefined.
            val pageNo = params.key ?: 1 // 第 1 页开始
            val loadSize = params.loadSize
            // Filters are read fresh on each load, so later pages use whatever values the view
            // model holds at that moment.
            val orderSubmitState = viewModel.deliveryStatus.value
            val timeInterval = viewModel.timeInterval.value
            val eatType = viewModel.eatType.value
            val timeType = viewModel.timeType.value
            val startTime = timeInterval.getStartTime()
            val endTime = timeInterval.getEndTime()
            // 搜索关键字
            val searchKey = viewModel.searchKey.value

            val response = ApiManger.INSTANCE.baseApiService.selfrunWaimaiOrderList(
                Selfrun.OrderList.Request(
                    pageNo,
                    params.loadSize,
                    orderSubmitState,
                    eatType,
                    timeType,
                    startTime,
                    endTime,
                    searchKey
                )
            )

            if (response.isSuccess) {
                val data = response.data

                // 重新加载数据时刷新选中的订单
                if (params is LoadParams.Refresh) {
                    val selected = data.list.firstOrNull()
                    viewModel.orderList.value = data
                    viewModel.setSelectedOrder(selected)
                }

                // 返回数量不足一页时没有下一页
                val nextKey = if (data.list.count() < loadSize) null else {
                    pageNo + Math.ceil(params.loadSize.toDouble() / pageSize).toInt()
                }

                LoadResult.Page(data.list, null, nextKey)
            } else {
                // A failed reply ends the list quietly instead of reporting an error.
                LoadResult.Page(emptyList(), null, null)
            }
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

}
