/*
 * Shows the print center screen, which has an optional tab bar above one of four pages.
 * PrintCenterMain creates five view models and passes them down through composition locals. The
 * selected tab index in PrintCenterViewModel's UI state picks which page is drawn. The top bar's
 * TabRow reads that same index, so a change to it recomposes the body and restarts the effect
 * keyed on it.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.base.vm.PushViewModel
import com.talvilia.business.print.manage.viewmodel.BillStyleViewModel
import com.talvilia.business.print.manage.viewmodel.PrintCenterViewModel
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.logging.fsLogger

/**
 * None of these locals has a default, so reading one outside PrintCenterMain's provider throws
 * IllegalStateException through error.
 */
val printCenterViewModel = compositionLocalOf<PrintCenterViewModel> {
    error("not init")
}

val printManageViewModel = compositionLocalOf<PrintManageViewModel> {
    error("not init")
}

val stallManageViewModel = compositionLocalOf<StallManageViewModel> {
    error("not init")
}

val billStyleViewModel = compositionLocalOf<BillStyleViewModel> {
    error("not init")
}

val pushViewModel = compositionLocalOf<PushViewModel> {
    error("not init")
}


@Composable
fun PrintCenterMain(showTitle:Boolean = true,indexPage:Int? = 0) {
    // Each view model is created inside rememberSaveable and kept across recompositions; the
    // delegated values are never reassigned in this function.
    val initViewModel by rememberSaveable { mutableStateOf(PrintCenterViewModel()) }
    val initPrintManageViewModel by rememberSaveable { mutableStateOf(PrintManageViewModel()) }
    val initStallManageViewModel by rememberSaveable { mutableStateOf(StallManageViewModel()) }
    val initBillStyleViewModel by rememberSaveable { mutableStateOf(BillStyleViewModel()) }
    val initPushViewModel by rememberSaveable { mutableStateOf(PushViewModel()) }
    CompositionLocalProvider(
        printCenterViewModel provides initViewModel,
        printManageViewModel provides initPrintManageViewModel,
        stallManageViewModel provides initStallManageViewModel,
        billStyleViewModel provides initBillStyleViewModel,
        pushViewModel provides initPushViewModel
    ) {
        val viewModel = printCenterViewModel.current
        val stmViewModel = stallManageViewModel.current
        val pushVm = pushViewModel.current
        // -1 means no tab chosen yet, so start on the requested page
        if (viewModel.uiState.selectedTabIndex.value == -1) {
            // A null indexPage falls back to 0. For example, indexPage = 2 opens the ticket style
            // page on the first show. After that the index is no longer -1, so later
            // recompositions keep whichever tab was chosen.
            viewModel.uiState.selectedTabIndex.value = indexPage?:0
        }
        // The Unit key runs printCenterMainEffect once, when this content enters composition, and
        // not again on tab changes.
        LaunchedEffect(Unit) {
            printCenterMainEffect(stmViewModel, pushVm)
        }
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            if(showTitle){
                PrinterCenterTopBar(viewModel)
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFFEDF3F6)), contentAlignment = Alignment.TopStart
            ) {
                // Any index outside 0..3 leaves the grey box empty.
                when (viewModel.uiState.selectedTabIndex.value) {
                    0 -> {
                        val model = printManageViewModel.current
                        val stallVm = stallManageViewModel.current
                        // The printer page also gets the stall view model, the same instance that
                        // tab 1 uses.
                        PrintManagePage(model,stallVm)
                    }

                    1 -> StallManagePage(viewModel = stallManageViewModel.current)
                    2 -> {
                        TicketStylePage(billStyleViewModel.current)
                    }
                    3 -> PrintTaskMsgPage()
                }
            }
        }
    }
    // This sits outside the provider, so it uses the remembered instances directly. Because it is
    // keyed on the tab index, it runs again on every tab change, and whenever tab 0 is selected,
    // including a first show at tab 0, it queries saved printers and auto-connects.
    LaunchedEffect(initViewModel.uiState.selectedTabIndex.value) {
        fsLogger.debug("Launched")
        if (initViewModel.uiState.selectedTabIndex.value == 0) {
            fsLogger.debug("selectedTabIndex == 0")
            initPrintManageViewModel.querySavedPrintersAndAutoConnect()
        }
    }
}

@Composable
private fun PrinterCenterTopBar(viewModel: PrintCenterViewModel) {
    // The titles' order must match the when branches in PrintCenterMain, index 0 through 3.
    val tabTitles = listOf("打印机管理", "档口管理", "票据样式设置", "打印任务")
    // The empty indicator and divider lambdas draw no underline or separator, and back goes
    // through FSNavigatorManager.
    TopBar(false, content = {
        TabRow(viewModel.uiState.selectedTabIndex.value,
            modifier = Modifier.width(600.dp).fillMaxHeight(),
            mainThemeColor, Color.White, indicator = {

            }, divider = {

            }
        ) {
            // PrinterCenterTabsContent returns a composable lambda, which is invoked at once as
            // the TabRow's content.
            PrinterCenterTabsContent(tabTitles, viewModel)()
        }
    }, onBack = { FSNavigatorManager.navigator.goBack() })
}
