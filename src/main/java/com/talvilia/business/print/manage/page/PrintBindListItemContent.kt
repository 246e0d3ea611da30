/*
 * Renders one cell of the printer binding grid and chooses by position between a bound printer
 * card and an add-printer tile. Every position except the last shows BindingPrinterItem with a
 * status recomputed from the stored code and, for driver printers, from the connected driver list.
 * The last position is the add tile, which starts discovery and opens the search dialog. Both
 * branches talk back only through state held in viewModel.uiState, which the dialogs read.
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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterStatus

/**
 * Grid item content bound to both view models; stmViewModel is used only to resolve stall labels.
 */
internal class PrintBindListItemContent(
    private val viewModel: PrintManageViewModel,
    private val stmViewModel: StallManageViewModel,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    @UiComposable
    override fun invoke(
        scope: LazyGridItemScope,
        pos: Int
    ) {
        // A position outside the list renders nothing, so the last entry must exist for the add
        // tile to appear.
        val item = viewModel.uiState.printBindList.getOrNull(pos) ?: return
        // With three entries, positions 0 and 1 become printer cards and position 2 becomes the
        // add tile, whatever that last entry holds.
        if (viewModel.uiState.printBindList.size - 1 != pos) { //不是最后一个item 绑定打印机
            //状态码变化时重新计算打印机状态
            val statusCode by remember(viewModel.uiState.printSettingStatusCode.value, item) {
                // Recomputed when the settings status code or the item changes, since both are
                // remember keys.
                derivedStateOf {
                    // A disabled code in the stored record takes priority over any live connection
                    // state.
                    if (item.statusCode == PrinterStatus.DISABLE.key) {
                        PrinterStatus.DISABLE.key //数据库 打印机被禁用
                    } else {
                        // A driver printer counts as connected only while its deviceId appears in
                        // originalDriverPrinterList; other printers keep their stored code.
                        if (item.isDriverPrinter) {
                            val has =
                                viewModel.uiState.originalDriverPrinterList.any { it.deviceId == item.deviceId } //是否连接上
                            if (has) {
                                PrinterStatus.CONNECT.key
                            } else {
                                PrinterStatus.DISCONNECT.key
                            }
                        } else {
                            item.statusCode
                        }
                    }
                }
            }
            // The derived status is written into item itself before display. Clicking gives the
            // settings dialog a copy, so edits there do not change this list entry directly. An
            // empty stall string falls back to the placeholder label.
            BindingPrinterItem(
                data = item.apply { this.statusCode = statusCode },
                getStallStr = {
                    viewModel.getStallStr(stmViewModel, item.stallId)
                        .ifEmpty { "未配置用途" }
                },
                onClick = {//点击item 修改打印机配置
                    viewModel.uiState.printerSettingBean.value = item.copy()
                    viewModel.uiState.printSettingDialog.value = true
                }
            )
        } else {//添加打印机
            // Clicking starts discovery, resets printerSettingBean to a blank Printer so earlier
            // settings do not carry over, and then opens the search dialog. The lambda is
            // remembered per viewModel.
            Row(
                modifier = Modifier
                    .height(180.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .clickable(
                        onClick = remember(viewModel) {
                            {
                                //搜索打印机
                                viewModel.doDiscovery()

                                //配置printer
                                viewModel.uiState.printerSettingBean.value =
                                    Printer(null, "", "", "", 0, "", "", "", 0, 0, "")

                                //打开搜索弹窗
                                viewModel.uiState.printSearchDialog.value = true
                            }
                        }
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "+ 添加打印机", color = Color(0xFF20AEE5))
            }
        }
    }
}
