/*
 * Loads printer and ticket-type filter options, pages through the print task history with those
 * filters and a keyword, and sends retry or reprint requests for single tasks. Results arrive
 * through request callbacks, which write into uiState lists and the page title. The selected ids,
 * page number and totalSize are kept as ViewModel fields between calls. totalSize starts at 0 and
 * is set only by a successful history response, so nextPage does nothing until a list has loaded.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.toMutableStateList
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.history.HistoryMsgBean
import com.talvilia.business.base.print.history.HistoryPrinterBean
import com.talvilia.business.base.print.history.PrintTaskTypeBean
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// 打印任务消息页面的 ViewModel
class PrintTaskMsgViewModel : BaseViewModel<PrintTaskMsgState, PrintTaskMsgIntent, PrintTaskMsgEvent>() {
    // 初始状态
    override fun initialState() = PrintTaskMsgState()

    override suspend fun handleIntent(intent: PrintTaskMsgIntent, state: PrintTaskMsgState) {
        TODO("Not yet implemented")
    }

    var selectedPrinterId: Int? = null
    var selectedPrintTypeId: String? = null

    var currentPageNO = 1
    var currentPageSize = 20
    private var totalSize = 0

    var printersData: MutableList<HistoryPrinterBean> = mutableListOf()
    var printTaskTypesData: MutableList<PrintTaskTypeBean> = mutableListOf()
    fun requestAllPrinters() {
        request(
            {
                ApiManger.INSTANCE.printTaskApiService.getAllPrinters()
            },
            {

                // Converts the untyped response into a typed printer list by writing it to JSON
                // and parsing it back with Gson.
                printersData = Gson().fromJson(
                    Gson().toJson(it),
                    object : TypeToken<ArrayList<HistoryPrinterBean>>() {}.type
                )
                uiState.printers.clear()
                // The display list starts with an "all printers" entry, so display index i matches
                // printersData[i - 1].
                uiState.printers.add("全部打印机")
                printersData.forEach { item ->
                    uiState.printers.add(item.printerRealName)
                }
            },
            error = {},
            true
        )
    }


    fun requestAllTicketType() {
        request(
            {
                ApiManger.INSTANCE.printTaskApiService.getAllTicketType()
            },
            {
                printTaskTypesData = Gson().fromJson(
                    Gson().toJson(it),
                    object : TypeToken<ArrayList<PrintTaskTypeBean>>() {}.type
                )

                // No "all" entry is added here, so display indexes match printTaskTypesData one to
                // one.
                uiState.printTaskTypes.clear()
                printTaskTypesData.forEach { item ->
                    uiState.printTaskTypes.add(item.name)
                }
            },
            error = {},
            true
        )
    }

    fun requestPrintTaskList() {
        val builder = RequestBodyBuilder()
            .put("pageNo", currentPageNO)
            .put("pageSize", currentPageSize)

        // The printer and ticket-type filters are sent only when a selection has been made.
        selectedPrinterId?.let {
            builder.put("syjPrinterId", it)
        }
        selectedPrintTypeId?.let {
            builder.put("ticketTypeStr", it)
        }

        // The keyword is always sent, even when the search box is empty.
        builder.put("orderNoKeyword", uiState.keySearch.value)

        request({
            val body = builder.build()
            ApiManger.INSTANCE.printTaskApiService.printTaskList(body)
        }, { pageData ->

            uiState.printTaskHistoryList.clear()
            uiState.printTaskHistoryList = pageData.list.toMutableStateList()
            if (pageData.totalCount == 0) {
                uiState.pageTitle.value = "0/0"
            } else {
                // Rounds the page count up, so 45 items at 20 per page gives 2 + 1 = 3 pages, and
                // 40 items gives exactly 2.
                totalSize = if (pageData.totalCount % currentPageSize == 0) {
                    pageData.totalCount / currentPageSize
                } else {
                    pageData.totalCount / currentPageSize + 1
                }
                uiState.pageTitle.value = "$currentPageNO/$totalSize"
            }

        }, {}, true)
    }

    fun prePage() {
        if (currentPageNO > 1) {
            currentPageNO--
            requestPrintTaskList()
        }
    }

    fun nextPage() {
        // Advances only while the current page is below the last one, so on page 3 of 3 nothing is
        // requested.
        if (currentPageNO <= totalSize - 1) {
            currentPageNO++
            requestPrintTaskList()
        }
    }

    fun resetPage() {
        // Restarting at page 1 keeps an old page number from going past the end of a new, smaller
        // result set.
        currentPageNO = 1
        requestPrintTaskList()
    }

    /**
     * 打印记录的操作：成功的记录补打(1)，其余重试(0)
     */
    fun printVoucher(item: HistoryMsgBean) {
        requestRedoTask(item.id, if (item.isPrintSuccess()) 1 else 0)
    }

    fun requestRedoTask(printerTaskId: String, type: Int) {
        val body = RequestBodyBuilder()
            .put("printerTaskId", printerTaskId)
            .put("type", type)
            .build()
        request({
            ApiManger.INSTANCE.printTaskApiService.printTaskRedo(body)
        }, {
            fsLogger.debug(
                Gson().toJson(it)
            )
            // Type 0 gives the retry label and any other type gives the reprint label, matching
            // the values printVoucher sends.
            val typeData = if (type == 0) {
                "重试"
            } else {
                "补打"
            }
            ToastManager.showToast("发起${typeData}成功")
        }, {
            // On failure, the error's message is shown as a toast.
            ToastManager.showToast(it.message)
        }, true)
    }

}
