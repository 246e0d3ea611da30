/*
 * Hosts the print-task page: it creates the page's view model once, publishes it through a
 * composition local for the content below, and loads the filter options and the first page of
 * records on entry.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import com.talvilia.business.print.manage.viewmodel.PrintTaskMsgViewModel

/**
 * Reading this local where no provider has supplied a value throws an IllegalStateException.
 */
val printTaskMsgViewModel = compositionLocalOf<PrintTaskMsgViewModel> { error("not init") }

/**
 * 打印任务（打印中心第四页）：云端打印任务记录，可筛选、翻页、重试/补打
 */
@Composable
fun PrintTaskMsgPage() {
    // remember keeps one view model across recompositions. A new one is made only when the page
    // re-enters composition.
    val viewModel = remember { PrintTaskMsgViewModel() }
    CompositionLocalProvider(printTaskMsgViewModel provides viewModel) {
        printTaskMsgPageContent()
    }
}

/**
 * 进入页面：筛选项（打印机、票据类型）与第一页记录
 */
fun initPrintTaskMsgPage(viewModel: PrintTaskMsgViewModel) {
    // Not a suspend function: all three requests are started in turn without waiting for each
    // other's results.
    viewModel.requestAllPrinters()
    viewModel.requestAllTicketType()
    viewModel.resetPage()
}
