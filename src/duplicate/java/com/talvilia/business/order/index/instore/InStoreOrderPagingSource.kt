/*
 * Loads in-store orders page by page from the order list API, using the filters the view model
 * holds when each page is requested. Keys are 1-based page numbers, and loading runs forward only.
 * A refresh also writes its result back into the view model.
 */
package com.talvilia.business.order.index.instore

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.talvilia.business.base.api.orderList
import com.talvilia.business.base.net.ApiManger
import com.talvilia.logging.fsLogger

import kotlin.math.ceil

class InStoreOrderPagingSource(
    private val viewModel: InStoreViewModel,
    private val pageSize: Int,
    private val onRefreshFinished: () -> Unit = {}
) : PagingSource<Int, InStoreOrderItem>() {

    // Returning null makes every refresh start again at page 1, not at the position being viewed.
    override fun getRefreshKey(state: PagingState<Int, InStoreOrderItem>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, InStoreOrderItem> {
        return loadData(params).also {
            fsLogger.debug("[load] ${params.key} = ${params}, result = $it")
        }
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, InStoreOrderItem> {
        // The request asks for the loadSize that Paging passes in, which can differ from the
        // constructor's pageSize used below to step the key.
        val pageSize = params.loadSize
        try {
            val pageNum = params.key ?: 1

            // Filters are read on every load, so the next load picks up any changes.
            val state = viewModel.orderState.value
            val eatType = viewModel.orderEatType.value
            val timeType = viewModel.orderTimeType.value

            val startTime = viewModel.timeInterval.value.getStartTime()
            val endTime = viewModel.timeInterval.value.getEndTime()
            val searchKey = viewModel.searchKey.value

            val resp = orderList(
                ApiManger.INSTANCE.baseApiService,
                state.code,
                pageNum,
                pageSize,
                1,
                searchKey,
                timeType.code,
                startTime,
                endTime,
                eatType.code
            )
            // A failed response returns an Error, which Paging reports as a load failure.
            return if (resp.isSuccess) {
                val orderList = resp.data
                // Only a refresh replaces the view model's order list. Appended pages leave it
                // unchanged.
                if (params is LoadParams.Refresh) {
                    viewModel.orderList.value = orderList
                    // An existing selection is kept. Otherwise the first order is selected, or
                    // null if the page is empty.
                    if (viewModel.selectedOrder.value == null) {
                        viewModel.setSelectedOrder(
                            orderList.list.getOrNull(0)?.let { OrderSelected(it) }
                        )
                    }
                }
                // A short page ends paging. Otherwise the key moves forward by the number of
                // pageSize pages fetched: loadSize 60 with pageSize 20 at page 1 gives a next key
                // of 4.
                val nextPage = if (orderList.list.size < pageSize) null else
                    pageNum.plus(ceil(params.loadSize.toDouble().div(this.pageSize)).toInt())
                LoadResult.Page(
                    orderList.list.map { InStoreOrderItem(it) },
                    null,
                    nextPage
                )
            } else LoadResult.Error(IllegalStateException("order list request failed"))
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

}
