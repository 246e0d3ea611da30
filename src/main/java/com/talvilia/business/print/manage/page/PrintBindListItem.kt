/*
 * Renders one cell of the printer-binding grid from the view model's printBindList. The last index
 * draws an add-printer tile that starts discovery, resets the setting bean and opens the search
 * dialog. Every other index shows a bound printer whose displayed status is recomputed and written
 * back into that printer. Tapping a printer puts a copy of it into printerSettingBean and opens
 * the settings dialog, so both paths hand their result to the dialogs through shared UI state
 * flags.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.print.manage.viewmodel.PrintManageState
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterStatus

/**
 * The stall view model is used only to build each printer's usage label through getStallStr.
 */
internal class PrintBindListItem(
    private val viewModel: PrintManageViewModel,
    private val stmViewModel: StallManageViewModel
) {
    private val uiState get() = viewModel.uiState

    @Composable
    operator fun LazyGridItemScope.invoke(pos: Int) {
        // An index outside the list draws nothing, not even the add tile.
        val printer = uiState.printBindList.getOrNull(pos) ?: return
        when (pos) {
            // The last list entry is a placeholder slot: its data is never shown, only the add
            // button.
            uiState.printBindList.size - 1 -> {
                Row(
                    modifier = Modifier
                        .height(180.dp)
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .clickable {
                            // 点击后重新搜索
                            viewModel.doDiscovery()

                            // Replaces any previously selected printer with a blank one before the
                            // search dialog opens.
                            uiState.printerSettingBean.value =
                                Printer(null, "", "", "", 0, "", "", "", 0, 0, "")
                            uiState.printSearchDialog.value = true
                        },
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("+ 添加打印机", color = Color(0xFF20AEE5))
                }
            }

            else -> {
                val status =
                    remember(uiState.printSettingStatusCode.value, printer) {
                        derivedStateOf {
                            when {
                                // A disabled printer stays disabled whatever its driver presence.
                                printer.statusCode == PrinterStatus.DISABLE.key -> PrinterStatus.DISABLE.key
                                // Driver printers ignore their stored code and count as connected
                                // only when their deviceId appears in originalDriverPrinterList.
                                printer.isDriverPrinter -> {
                                    // 驱动打印机
                                    if (uiState.originalDriverPrinterList.map { it.deviceId }
                                            .contains(printer.deviceId)) {
                                        PrinterStatus.CONNECT.key
                                    } else {
                                        PrinterStatus.DISCONNECT.key
                                    }
                                }

                                else -> printer.statusCode
                            }
                        }
                    }.value

                // 用计算出的状态更新打印机的状态码
                printer.statusCode = status

                // Passed as a lambda, so the label is built only when BindingPrinterItem calls it.
                val getStallStr = {
                    "${viewModel.getStallStr(stmViewModel, printer.stallId)}".ifEmpty {
                        // 没有配置用途 作为空处理
                        "未配置用途"
                    }
                }

                BindingPrinterItem(data = printer, getStallStr) {
                    // 将用户选中的打印机赋值给临时变量
                    uiState.printerSettingBean.value = printer.copy()
                    // 打开打印机设置。
                    uiState.printSettingDialog.value = true
                }
            }
        }
    }
}
