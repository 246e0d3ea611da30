/*
 * Renders one discovered printer in the search dialog grid. Tapping it makes that printer the
 * current selection and swaps the search dialog for the add dialog.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.UiComposable
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.printer.migration.entity.Printer

internal class PrintSearchDialogItemContent(
    private val data: SnapshotStateList<Printer>,
    private val viewModel: PrintManageViewModel,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    @UiComposable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // Indexes directly, so index must lie within data.
        val item: Printer = data[index]
        PrinterItem(item) {
            // The same instance goes to printerBean and printerSettingBean, and the search dialog
            // closes before the add dialog opens.
            viewModel.uiState.printerBean.value = item
            viewModel.uiState.printerSettingBean.value = item
            viewModel.uiState.printSearchDialog.value = false //关闭搜索弹窗，打开添加弹窗
            viewModel.uiState.printAddDialog.value = true
        }
    }
}
