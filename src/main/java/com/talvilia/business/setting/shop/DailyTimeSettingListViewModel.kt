/*
 * Keeps the paging state for the checkout-time history list and reloads the list whenever the page
 * number or page size changes. handleIntent routes each intent. pageNo and pageSize update
 * viewUiState first and then call fetchData, so the request reads the new values. On success, the
 * total count becomes a page count and a short list of page labels.
 */
package com.talvilia.business.setting.shop

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager
import kotlin.math.ceil

class DailyTimeSettingListViewModel :
    BaseViewModel<TimeSettingListUiState, TimeSettingListUiIntent, TimeSettingListEvent>() {


    /**
     * PageSize intents carry an index into this list, and the label at that index is then looked
     * up in pageNumMap.
     */
    val pageNumStrList = listOf("10条/页", "20条/页", "50条/页", "100条/页")

    val pageNumMap = mutableMapOf("10条/页" to 10, "20条/页" to 20, "50条/页" to 50, "100条/页" to 100)

    override fun initialState(): TimeSettingListUiState {
        return TimeSettingListUiState()
    }

    override suspend fun handleIntent(
        intent: TimeSettingListUiIntent,
        state: TimeSettingListUiState
    ) {
        when (intent) {
            is TimeSettingListUiIntent.FetchData -> {
                fetchData()
            }

            is TimeSettingListUiIntent.PageSize -> {
                pageSize(intent)
            }

            is TimeSettingListUiIntent.PageNo -> {
                pageNo(intent)
            }
        }
    }

    private fun pageNo(intent: TimeSettingListUiIntent.PageNo) {
        // The selected page number arrives in intent.size.
        viewUiState = 
            viewUiState.copy(pageNo = intent.size)
        

        fetchData()
    }

    private fun pageSize(intent: TimeSettingListUiIntent.PageSize) {
        // A label missing from pageNumMap gives page size 0. Paging restarts at page 1 so that a
        // page past the end under the new size is not requested.
        viewUiState = 
            viewUiState.copy(pageSize = pageNumMap[pageNumStrList[intent.index]] ?: 0, pageNo = 1)
        

        fetchData()
    }

    /**
     * Sends the current pageNo and pageSize. On success, one state copy stores the response, its
     * list, the page labels and the page count. A failure only shows a toast.
     */
    private fun fetchData() {
        request(
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("pageNo", viewUiState.pageNo)
                    .put("pageSize", viewUiState.pageSize)
                    .build()

                ApiManger.INSTANCE.baseApiService.getCheckoutTimeHistory(
                    requestBody
                )
            },
            success = {
                var pageNum = ceil(it.total.toDouble() / viewUiState.pageSize).toInt()

                var pages = ArrayList<String>()

                for (i in 1..pageNum) {
                    // pageNum is total divided by pageSize, rounded up, so 95 records at 20 per
                    // page give 5 pages. With total 0, the range 1..0 is empty and pages stays
                    // empty.
                    pages.add("$i")

                    // With more than five pages, "..." comes after "4". Page 5 is added, then the last page,
                    // and the loop stops. With 10 pages this gives 1,2,3,4,...,5,10. With 3 pages
                    // it gives 1,2,3.
                    if (i == 4 && pageNum > 5) {
                        pages.add("...")
                    }

                    if (i > 4 && pageNum > 5) {
                        pages.add("$pageNum")
                        break
                    }

                    if (i == pageNum) {
                        break
                    }
                }

                viewUiState = 
                    viewUiState.copy(
                        dailyTimeRecordResp = it,
                        recordList = it.list,
                        pageList = pages,
                        totalPage = pageNum
                    )
                

            },
            error = {
                ToastManager.showToast(it.message)
            },
            isShowDialog = true
        )


    }
}
