/*
 * Dialogs of the print management page, each shown or hidden by a field of
 * `PrintManageViewModel.uiState`, which is read through the `printManageViewModel` local. Adding a
 * printer takes two steps: `PrintAddDialog` collects the fields, and on a successful `addNext` it
 * hides itself and puts the printer into `printUsageDialog`. That field opens `PrintUsageDialog`,
 * whose confirm binds stalls, closes the usage and setting dialogs and calls `resetData`.
 * `PrintSettingDialog` edits a saved printer and can open the same usage dialog. The guide dialogs
 * share one numbered-steps frame.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.print.Stall
import com.talvilia.business.base.print.facde.ext.PrinterExt
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.business.print.manage.viewmodel.DataCheck
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.printer.migration.print.PrinterBrand
import com.talvilia.printer.migration.print.PrinterStatus
import com.talvilia.printer.migration.print.PrinterType
import com.talvilia.views.toast.ToastManager
import unnamed.CircleCheckBox
import unnamed.ConfirmButton
import unnamed.EditTextWithHint
import unnamed.updateElement

/** 弹窗外框：白色圆角卡片，标题 + 关闭 */
@Composable
private fun PrintDialogFrame(title: String, onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // A tap outside the dialog and the ✕ both call `onClose`; content runs in a `ColumnScope`, so
    // callers can use `weight(1f)` to push their button rows to the bottom.
    Dialog(onDismissRequest = onClose) {
        Column(
            Modifier.fillMaxSize().padding(vertical = 60.dp).background(Color.White, RoundedCornerShape(10.dp)).padding(20.dp)
        ) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(title, color = Color.Black, fontWeight = FontWeight.Bold)
                Text("✕", color = secondTextColor, modifier = Modifier.clickable(onClick = onClose))
            }
            Spacer(Modifier.height(15.dp))
            content()
        }
    }
}

/**
 * The fixed 100dp label column lines up the fields of every row.
 */
@Composable
private fun LabelRow(label: String, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = mainTextColor, modifier = Modifier.width(100.dp))
        content()
    }
}

/** 打印机类型选项 */
@Composable
fun PrinterTypeItem(title: String, isCheck: Boolean, onClick: () -> Unit) {
    // A 120 by 33dp chip whose background, border and text colour all follow `isCheck`.
    Row(
        Modifier.padding(end = 10.dp).size(120.dp, 33.dp)
            .background(if (isCheck) Color(0x1420AEE5) else Color.White, RoundedCornerShape(5.dp))
            .border(0.5.dp, if (isCheck) mainThemeColor else lineColor, RoundedCornerShape(5.dp))
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
    ) { Text(title, color = if (isCheck) mainThemeColor else mainTextColor) }
}

/**
 * Makes the list single-choice: checked entries are handed to `updateElement` to be copied with
 * isCheck false, then the chosen index is replaced by a checked copy, so entries are swapped
 * rather than mutated.
 */
private fun selectOnly(list: MutableList<DataCheck>, index: Int) {
    list.updateElement({ it.isCheck }) { it.copy(isCheck = false) }
    list[index] = list[index].copy(isCheck = true)
}

/**
 * 添加打印机：名称、IP（网口）、类型、品牌、标签型号、纸宽；“下一步”校验后进入用途设置
 */
@Composable
fun PrintAddDialog() {
    val viewModel = printManageViewModel.current
    val state = viewModel.uiState
    if (!state.printAddDialog.value) return
    // Closing also calls `resetData`, so cancelling or dismissing discards what was entered.
    val close = { state.printAddDialog.value = false; viewModel.resetData() }
    PrintDialogFrame("添加打印机", close) {
        val printer = state.printerBean.value
        Column(Modifier.weight(1f)) {
            LabelRow("打印机名称") {
                // The text is trimmed on every keystroke; for example, typing "A", a space, then
                // "B" yields "AB", because the trailing space is removed before "B" arrives.
                EditTextWithHint(
                    state.printName.value, { state.printName.value = it.trim() },
                    Modifier.width(260.dp).height(40.dp).border(1.dp, lineColor, RoundedCornerShape(7.dp)), "请输入打印机名称"
                )
            }
            if (printer.isNetPrinter) {
                // The IP field is local state keyed by the printer and seeded from `productName`;
                // each edit also writes the trimmed text straight into `printer.productName`.
                var ip by remember(printer) { mutableStateOf(printer.productName.orEmpty()) }
                LabelRow("IP地址") {
                    EditTextWithHint(
                        ip, { ip = it.trim(); printer.productName = ip },
                        Modifier.width(260.dp).height(40.dp).border(1.dp, lineColor, RoundedCornerShape(7.dp)), "如 192.168.1.100"
                    )
                }
            }
            LabelRow("打印机类型") {
                // Picking a type clears every paper width and shows only the widths whose
                // `isSmallTicket` matches it, so a width must be chosen again; for example,
                // choosing the small-ticket type hides the label widths.
                val content = PrinterTypeItemContent(state.printType) { index ->
                    selectOnly(state.printType, index)
                    // 小票机只有 58/80mm，标签机只有 40*30mm
                    val small = state.printType[index].title == PrinterType.SMALL_TICKET.value
                    state.printPaperWidth.updateElement({ true }) { it.copy(isVisible = it.isSmallTicket == small, isCheck = false) }
                }
                LazyRow { items(state.printType.size) { content(this, it) } }
            }
            // The brand grid is hidden for driver printers.
            if (!printer.isDriverPrinter) {
                LabelRow("打印机品牌") {
                    val content = PrinterBrandItem(state.printBrand) { selectOnly(state.printBrand, it) }
                    LazyVerticalGrid(GridCells.Fixed(3), Modifier.width(260.dp).height(40.dp)) {
                        items(state.printBrand.size) { content(this, it) }
                    }
                }
            }
            val isLabel = state.printType.any { it.isCheck && it.title == PrinterType.LABEL.value }
            // The label model row appears only when both the label type and the SPRT brand are
            // checked.
            if (isLabel && state.printBrand.any { it.isCheck && it.title == PrinterBrand.SPRT.key }) {
                LabelRow("标签型号") {
                    val content = PrinterModelItem(state.sprtLabelType) { selectOnly(state.sprtLabelType, it) }
                    LazyRow { items(state.sprtLabelType.size) { content(this, it) } }
                }
            }
            LabelRow("纸张宽度") {
                // `pos` indexes the filtered list, so the choice is mapped back by title and every
                // entry, hidden ones included, is checked only when its title matches.
                val visible = state.printPaperWidth.filter { it.isVisible }
                val content = PrinterPaperWidthItem(visible) { pos ->
                    val title = visible[pos].title
                    state.printPaperWidth.updateElement({ true }) { it.copy(isCheck = it.title == title) }
                }
                LazyRow { items(visible.size) { content(this, it) } }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            ConfirmButton("取消", secondTextColor, 14.sp, Modifier.size(120.dp, 45.dp), backgroundColor = Color(0xFFF2F2F2), cornerRadius = 5.dp, onClick = close)
            Spacer(Modifier.width(10.dp))
            ConfirmButton("下一步", fontSize = 14.sp, modifier = Modifier.size(120.dp, 45.dp), cornerRadius = 5.dp) {
                // On success the printer bean moves into `printUsageDialog`, which both opens the
                // usage dialog and carries the printer; on failure the message from `addNext` is
                // shown as a toast.
                viewModel.addNext { ok, msg ->
                    if (ok) {
                        state.printAddDialog.value = false
                        state.printUsageDialog.value = state.printerBean.value
                    } else {
                        ToastManager.showToast(msg)
                    }
                }
            }
        }
    }
}

/**
 * 打印机用途：勾选该打印机要打印的档口（小票机：收银/后厨档口；标签机：标签档口），确定后上报绑定并保存到本机
 */
@Composable
fun PrintUsageDialog() {
    val viewModel = printManageViewModel.current
    val stmViewModel = stallManageViewModel.current
    val state = viewModel.uiState
    // A null value here means the dialog is hidden, so this one field is both the visibility
    // switch and the printer being configured.
    val printer = state.printUsageDialog.value ?: return
    val rsp = stmViewModel.uiState.stallListRsp.value
    // Label printers are offered tag stalls only; other printers get the two ticket stall lists
    // joined in order.
    val stalls: List<Stall> =
        if (printer.isLabel) rsp.tagStallList.orEmpty() else rsp.stallList.orEmpty() + rsp.ktStallList.orEmpty()
    // Seeded from the comma-separated `stallId`, with non-numeric pieces dropped; for example, "3,
    // 5,x" gives [3, 5].
    val checked = remember(printer) {
        mutableStateListOf<Int>().apply { addAll(printer.stallId.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }) }
    }
    val close = { state.printUsageDialog.value = null }
    PrintDialogFrame("设置打印机用途", close) {
        Text("请选择「${printer.deviceName.orEmpty()}」要打印的档口", color = secondTextColor, fontSize = 13.sp)
        Spacer(Modifier.height(10.dp))
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            items(stalls.size) { pos ->
                val stall = stalls[pos]
                Row(
                    Modifier.fillMaxWidth().height(50.dp).clickable {
                        // `remove` returns true when the id was present, so one tap either unticks
                        // it or adds it.
                        if (!checked.remove(stall.id)) checked.add(stall.id)
                    },
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(stall.stallName, color = mainTextColor)
                        Text("打印票据：${stall.ticketType}", color = secondTextColor, fontSize = 12.sp)
                    }
                    CircleCheckBox(checked.contains(stall.id), Modifier.size(16.dp)) {
                        if (it) checked.add(stall.id) else checked.remove(stall.id)
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            ConfirmButton("取消", secondTextColor, 14.sp, Modifier.size(120.dp, 45.dp), backgroundColor = Color(0xFFF2F2F2), cornerRadius = 5.dp, onClick = close)
            Spacer(Modifier.width(10.dp))
            ConfirmButton("确定", fontSize = 14.sp, modifier = Modifier.size(120.dp, 45.dp), cornerRadius = 5.dp) {
                // New means the printer has no id; this is decided before `bindPrinterStall` is
                // called.
                val isNew = printer.id == null
                // `toSet` drops any duplicate ids before the list is passed to the view model.
                viewModel.bindPrinterStall(checked.toSet(), printer) { ok ->
                    if (ok) {
                        state.printUsageDialog.value = null
                        state.printSettingDialog.value = false
                        // 新加的打印机：登记到打印中心并连接
                        if (isNew) viewModel.querySavedPrintersAndAutoConnect()
                        // On failure nothing here closes the dialog or shows a message, so the
                        // dialog stays open with the ticks kept.
                        viewModel.resetData()
                    }
                }
            }
        }
    }
}

/**
 * 打印机设置：改名、启用/停用、用途、打印测试、删除
 */
@Composable
fun PrintSettingDialog() {
    val viewModel = printManageViewModel.current
    val stmViewModel = stallManageViewModel.current
    val state = viewModel.uiState
    if (!state.printSettingDialog.value) return
    val printer = state.printerSettingBean.value
    // The name field is keyed by printer id, so opening another printer reseeds it while
    // recompositions for the same printer keep the edit.
    var name by remember(printer.id) { mutableStateOf(printer.deviceName.orEmpty()) }
    val close = { state.printSettingDialog.value = false }
    PrintDialogFrame("打印机设置", close) {
        Column(Modifier.weight(1f)) {
            LabelRow("打印机名称") {
                EditTextWithHint(
                    name, { name = it.trim() },
                    Modifier.width(260.dp).height(40.dp).border(1.dp, lineColor, RoundedCornerShape(7.dp)), "请输入打印机名称"
                )
            }
            LabelRow("连接状态") { Text(PrinterExt.getTitleByStatus(printer), color = PrinterExt.getBgByStatus(printer)) }
            LabelRow("启用") {
                // The switch shows on unless the status is disabled; a toggle hands the printer to
                // `enableSwitchPrinter` and ignores the new boolean.
                Switch(printer.statusCode != PrinterStatus.DISABLE.key, { viewModel.enableSwitchPrinter(printer) })
            }
            LabelRow("类型/纸宽") {
                val type = if (printer.isLabel) PrinterType.LABEL.value else PrinterType.SMALL_TICKET.value
                Text("$type  ${printer.brandName.orEmpty()}  ${printer.paperWidth.orEmpty()}", color = secondTextColor)
            }
            LabelRow(if (printer.isNetPrinter) "IP地址" else "设备") {
                Text(if (printer.isNetPrinter) printer.productName.orEmpty() else printer.deviceId.orEmpty(), color = secondTextColor)
            }
            LabelRow("用途") {
                // Shows "未配置用途" when the stall string is empty.
                Text(
                    "${viewModel.getStallStr(stmViewModel, printer.stallId)}".ifEmpty { "未配置用途" },
                    color = secondTextColor, modifier = Modifier.weight(1f)
                )
                // Opens the usage dialog over this one; a successful bind there also closes this
                // dialog.
                Text("设置", color = mainThemeColor, modifier = Modifier.clickable { state.printUsageDialog.value = printer })
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            ConfirmButton("删除", secondTextColor, 14.sp, Modifier.size(120.dp, 45.dp), backgroundColor = Color(0xFFF2F2F2), cornerRadius = 5.dp) {
                // The dialog closes only when the delete succeeds; otherwise a failure toast is
                // shown and it stays open.
                viewModel.delPrinter(printer) { ok -> if (ok) close() else ToastManager.showToast("删除失败") }
            }
            Spacer(Modifier.width(10.dp))
            ConfirmButton("打印测试", secondTextColor, 14.sp, Modifier.size(120.dp, 45.dp), backgroundColor = Color(0xFFF2F2F2), cornerRadius = 5.dp) {
                // A test page is sent only to an enabled printer.
                if (printer.isEnable) PrinterUtil.printTest(printer) else ToastManager.showToast("打印机已停用")
            }
            Spacer(Modifier.width(10.dp))
            ConfirmButton("保存", fontSize = 14.sp, modifier = Modifier.size(120.dp, 45.dp), cornerRadius = 5.dp) {
                // An empty name is rejected and an unchanged name just closes without a request;
                // otherwise the dialog closes only after `updateSyjPrinter` reports success.
                when {
                    name.isEmpty() -> ToastManager.showToast("请输入打印机名称")
                    name == printer.deviceName -> close()
                    else -> viewModel.updateSyjPrinter(printer, name) { ok -> if (ok) close() }
                }
            }
        }
    }
}

/**
 * Steps are numbered from 1, and the optional extra buttons are right-aligned under them.
 */
@Composable
private fun GuideDialog(show: Boolean, title: String, steps: List<String>, onClose: () -> Unit, extra: @Composable () -> Unit = {}) {
    if (!show) return
    PrintDialogFrame(title, onClose) {
        Column(Modifier.weight(1f)) {
            steps.forEachIndexed { i, s -> Text("${i + 1}. $s", color = mainTextColor, modifier = Modifier.padding(vertical = 6.dp)) }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) { extra() }
    }
}

/** USB打印机接入引导 */
@Composable
fun PrintUsbGuideDialog() {
    val viewModel = printManageViewModel.current
    GuideDialog(
        viewModel.uiState.printUsbGuildDialog.value, "USB打印机接入引导",
        listOf("用USB线连接打印机与收银机，打开打印机电源", "确认系统已识别打印机（Linux 下为 /dev/usb/lp*）", "回到“添加打印机”，点击重新搜索，选择USB打印机并“使用”"),
        { viewModel.uiState.printUsbGuildDialog.value = false }
    ) {
        // The guide is hidden before discovery starts, so the search runs with the guide closed.
        ConfirmButton("重新搜索", fontSize = 14.sp, modifier = Modifier.size(120.dp, 45.dp), cornerRadius = 5.dp) {
            viewModel.uiState.printUsbGuildDialog.value = false
            viewModel.doDiscovery()
        }
    }
}

/** 网口/蓝牙打印机接入引导 */
@Composable
fun PrintNetGuideDialog() {
    val viewModel = printManageViewModel.current
    GuideDialog(
        viewModel.uiState.printNetbGuildDialog.value, "网口打印机接入引导",
        listOf("用网线把打印机接到与收银机同一个路由器/交换机", "长按打印机走纸键开机，打印自检页查看打印机IP", "打印机IP需与收银机同一网段，端口 9100", "回到“添加打印机”，重新搜索并“使用”"),
        { viewModel.uiState.printNetbGuildDialog.value = false }
    ) {
        ConfirmButton("观看视频", secondTextColor, 14.sp, Modifier.size(120.dp, 45.dp), backgroundColor = Color(0xFFF2F2F2), cornerRadius = 5.dp) {
            // Opens the video dialog on top; the network guide stays open beneath it.
            viewModel.uiState.printNetVideoDialog.value = true
        }
        Spacer(Modifier.width(10.dp))
        ConfirmButton("重新搜索", fontSize = 14.sp, modifier = Modifier.size(120.dp, 45.dp), cornerRadius = 5.dp) {
            viewModel.uiState.printNetbGuildDialog.value = false
            viewModel.doDiscovery()
        }
    }
}

/** 网口打印机设置视频：视频放在云端，此处给出观看方式 */
@Composable
fun PrintNetVideoDialog() {
    val viewModel = printManageViewModel.current
    // No extra buttons are passed, so this dialog closes only through the ✕ or a tap outside.
    GuideDialog(
        viewModel.uiState.printNetVideoDialog.value, "网口打印机设置视频",
        listOf("视频教程需联网，在帮助中心“打印机设置”中观看", "按视频把打印机IP设为与收银机同一网段"),
        { viewModel.uiState.printNetVideoDialog.value = false }
    )
}

/** 驱动打印机：选择系统已安装的驱动打印机 */
@Composable
fun PrintDriverGuideDialog() {
    val viewModel = printManageViewModel.current
    // Unlike the other guides, this one uses a bare `Dialog` without the shared frame; all of its
    // content comes from `PrintDriverGuideDialogView`.
    if (!viewModel.uiState.printDriverGuildDialog.value) return
    Dialog(onDismissRequest = { viewModel.uiState.printDriverGuildDialog.value = false }) {
        PrintDriverGuideDialogView(viewModel)
    }
}
