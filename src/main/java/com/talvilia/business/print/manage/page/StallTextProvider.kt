/*
 * Produces a printer's usage label by asking the print view model for the stall text matching
 * printer.stallId, with the stall view model passed along.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.printer.migration.entity.Printer

private class StallTextProvider(
    private val viewModel: PrintManageViewModel,
    private val stmViewModel: StallManageViewModel,
    private val printer: Printer
) : () -> String {
    override fun invoke(): String {
        // An empty stall string falls back to the fixed placeholder text, so an empty label is
        // never returned.
        return viewModel.getStallStr(stmViewModel, printer.stallId).ifEmpty {
            "未配置用途"
        }.toString()
    }
}
