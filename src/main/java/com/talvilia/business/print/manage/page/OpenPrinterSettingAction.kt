/*
 * Opens the printer settings dialog for one printer by putting a copy of it into
 * printerSettingBean and then raising printSettingDialog.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.printer.migration.entity.Printer

/**
 * 打开打印机设置
 */
private class OpenPrinterSettingAction(
    private val viewModel: PrintManageViewModel,
    private val printer: Printer,
) : () -> Unit {
    override fun invoke() {
        // A copy keeps edits made in the dialog off the printer instance held here.
        viewModel.uiState.printerSettingBean.value = printer.copy()
        viewModel.uiState.printSettingDialog.value = true
    }
}
