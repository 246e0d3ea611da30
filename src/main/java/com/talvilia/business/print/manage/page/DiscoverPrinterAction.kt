/*
 * Starts printer discovery, resets the printer being edited to a blank Printer, then raises the
 * flag that shows the search dialog.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.printer.migration.entity.Printer

private class DiscoverPrinterAction(
    private val viewModel: PrintManageViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.doDiscovery()
        // Replacing the bean means the search dialog opens with empty fields rather than a
        // previously edited printer.
        viewModel.uiState.printerSettingBean.value = Printer(null, "", "", "", 0, "", "", "", 0, 0, "")
        viewModel.uiState.printSearchDialog.value = true
    }
}
