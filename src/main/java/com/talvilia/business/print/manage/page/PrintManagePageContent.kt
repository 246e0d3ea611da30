/*
 * Builds the print management page by taking the view model from printManageViewModel, starting
 * its effect, then placing the bind list window and eight dialogs.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * 打印管理页面内容
 */

@Composable
fun printManagePageContent() {
    val viewModel = printManageViewModel.current

    // Keyed on Unit, so printManageEffect starts once when this content enters composition, and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        printManageEffect(viewModel)
    }

    printBindListWindow()

    PrintSettingDialog()

    PrintSearchDialog()

    PrintUsbGuideDialog()

    PrintNetGuideDialog()

    PrintAddDialog()

    PrintUsageDialog()

    PrintNetVideoDialog()

    PrintDriverGuideDialog()
}
