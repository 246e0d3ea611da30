/*
 * Draws the printer-management page of the print center: a full-size box in a pale blue-grey
 * background hosting the page content, and two suspend entry effects. The first loads the stall
 * list and then binds the push device; the second refreshes the bound printers and then runs
 * driver discovery. The page also has a three-column grid of bound printers and the card drawn for
 * each printer. The grid takes both view models from composition locals rather than from
 * parameters, and builds each cell from an item-content object made from them.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.print.facde.ext.PrinterExt
import com.talvilia.business.base.vm.PushViewModel
import com.talvilia.business.print.manage.viewmodel.PrintManageViewModel
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.printer.migration.entity.Printer
import com.talvilia.printer.migration.print.PrinterType

/**
 * 打印机管理（打印中心第一页）：已绑定打印机网格 + 各弹窗
 */
@Composable
fun PrintManagePage(viewModel: PrintManageViewModel, stmViewModel: StallManageViewModel) {
    Box(Modifier.fillMaxSize().background(Color(0xFFEDF3F6))) {
        printManagePageContent()
    }
}

/**
 * 打印中心进入时：档口列表（打印机用途显示用）与推送设备绑定（云端打印任务推送）
 */
suspend fun printCenterMainEffect(stmViewModel: StallManageViewModel, pushViewModel: PushViewModel) {
    // The two calls run one after the other, so push binding starts only once the stall-list call
    // has returned.
    stmViewModel.stallList()
    pushViewModel.bindApp()
}

/**
 * 打印机管理页进入时：刷新已绑定列表，查一遍驱动打印机（驱动打印机的连接状态由此得出）
 */
suspend fun printManageEffect(viewModel: PrintManageViewModel) {
    // Discovery is called only after the bound-list refresh has returned.
    viewModel.updatePrintBindList()
    viewModel.doDiscoveryDriver()
}

/**
 * 已绑定打印机网格，最后一格为“添加打印机”
 */
@Composable
fun printBindListWindow() {
    val viewModel = printManageViewModel.current
    val stmViewModel = stallManageViewModel.current
    // The cell builder is rebuilt from both view models on every composition of the grid.
    val itemContent = PrintBindListItemContent(viewModel, stmViewModel)
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize().padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // One cell per entry of printBindList, so the list's size at composition decides the cell
        // count. Each cell is drawn by itemContent, which gets the grid item scope and the
        // zero-based position.
        items(viewModel.uiState.printBindList.size) { pos -> itemContent(this, pos) }
    }
}

/**
 * 已绑定打印机卡片：名称、状态、类型/纸宽、地址、用途
 */
@Composable
fun BindingPrinterItem(data: Printer, getStallStr: () -> CharSequence, onClick: () -> Unit) {
    // The fixed 180dp height with SpaceBetween spreads the header row and the three text lines
    // evenly down the card. clickable comes before padding, so the whole card, its 15dp inset
    // included, takes the tap.
    Column(
        modifier = Modifier
            .height(180.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(15.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the name all width left after the status dot and label, so a long
            // name is cut with an ellipsis instead of pushing the status off the card.
            Text(
                data.deviceName.orEmpty(), color = mainTextColor, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f)
            )
            // The dot colour and the status label beside it both come from the printer's status
            // through PrinterExt.
            Box(Modifier.size(8.dp).background(PrinterExt.getBgByStatus(data), CircleShape))
            Spacer(Modifier.width(5.dp))
            Text(PrinterExt.getTitleByStatus(data), color = secondTextColor, fontSize = 13.sp)
        }
        // The checks run in order, so a printer with several flags shows only the first match. For
        // example, a driver printer that is also marked as a net printer shows as a driver
        // printer. A printer with none of the flags falls back to the generic label.
        val kind = when {
            data.isDriverPrinter -> "驱动打印机"
            data.isNetPrinter -> "网口打印机"
            data.isUsbPrinter() -> "USB打印机"
            else -> "打印机"
        }
        // Only an exact match with the LABEL key shows as a label printer; any other typeCode, an
        // unknown one included, shows as a small-ticket printer.
        val type = if (data.typeCode == PrinterType.LABEL.key) PrinterType.LABEL.value else PrinterType.SMALL_TICKET.value
        Text("$kind | $type | ${data.paperWidth.orEmpty()}", color = secondTextColor, fontSize = 13.sp)
        // Net printers show productName after an IP prefix; all others show deviceId. A null value
        // shows as empty text.
        Text(
            if (data.isNetPrinter) "IP：${data.productName.orEmpty()}" else data.deviceId.orEmpty(),
            color = secondTextColor, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis
        )
        // getStallStr is called while the card composes, so the purpose text is computed again on
        // every recomposition.
        Text(
            "用途：${getStallStr()}", color = secondTextColor, fontSize = 13.sp,
            maxLines = 2, overflow = TextOverflow.Ellipsis
        )
    }
}
