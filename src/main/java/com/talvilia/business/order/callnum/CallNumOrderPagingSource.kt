/*
 * Loads call-number orders from the remote API for the Paging library, one numbered page per load
 * starting at page 1. load delegates fetching to loadData, then on a refresh that yields a page
 * passes the first order, or null if the page is empty, to the view model's selectedOrder.
 */
package com.talvilia.business.order.callnum

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState

import com.talvilia.business.base.data.model.bean.CallNum
import com.talvilia.business.base.net.ApiManger


class CallNumOrderPagingSource(
    private val viewModel: OrderCallNumberViewModel,
    private val searchNo: String,
    private val queryStateType: Int,
    private val pageSize: Int,
) : PagingSource<Int, CallNum.Order>() {

    override fun getRefreshKey(state: PagingState<Int, CallNum.Order>): Int? {
        // Returning null makes every refresh restart from page 1 rather than near the last viewed
        // position.
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CallNum.Order> {
        return loadData(params)
            .apply {
                if (params is LoadParams.Refresh) {
                    if (this is LoadResult.Page) {
                        // Only refreshes update the selection, so appending later pages keeps the
                        // current choice.
                        viewModel.selectedOrder(data.firstOrNull())
                    }
                }
            }
    }

    private suspend fun loadData(params: LoadParams<Int>): LoadResult<Int, CallNum.Order> {
        return try {
            val nextPageNumber = params.key ?: 1
            val response = ApiManger.INSTANCE.baseApiService.getCallNumberOrderList(
                CallNum.OrderList.Request(
                    searchNo,
                    nextPageNumber,
                    pageSize,
                    queryStateType
                )
            )
            if (response.isSuccess) {
                val list = response.data.orderList.orEmpty()
                LoadResult.Page(
                    data = list,
                    prevKey = null,
                    nextKey = if (list.size < pageSize) {
                        // A page shorter than pageSize is the last one; with pageSize 20, a full
                        // page of 20 still requests page 2, which may come back empty and end
                        // paging there.
                        null
                    } else {
                        // Each request fetches one page of pageSize orders, so advance by one page
                        nextPageNumber + 1
                    }
                )
            } else {
                // Error lets Paging surface the failure and retry on request.
                LoadResult.Error(IllegalStateException("Failed to load call number orders"))
            }
        } catch (e: Exception) {
            // Exceptions thrown by the request are passed on as the error itself.
            LoadResult.Error(e)
        }
    }
}
