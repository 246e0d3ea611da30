/*
 * Holds the option and ticket rows used by the cash, kitchen and label stall forms, plus a drag
 * handler for the form's scrolling. A single-choice chip and a round-checkbox row are the two
 * shared building blocks. The item functions bind them to view-model state: they read the checked
 * state from a list or set in uiState and write each toggle straight back into it. The drag
 * handler both records how far the finger has moved and scrolls the content by the same distance.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.print.BillType
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel
import com.talvilia.business.print.manage.viewmodel.StallCookAddViewModel
import com.talvilia.business.print.manage.viewmodel.StallLabelAddViewModel
import unnamed.CircleCheckBox
import unnamed.updateElement

/** 单选项（打印顺序等）：选中时主题色边框与浅底 */
@Composable
private fun StallOptionChip(title: String, isCheck: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.size(150.dp, 35.dp)
            .background(if (isCheck) Color(0x1420AEE5) else Color.White, RoundedCornerShape(5.dp))
            .border(0.5.dp, if (isCheck) mainThemeColor else lineColor, RoundedCornerShape(5.dp))
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
    ) { Text(title, color = if (isCheck) mainThemeColor else mainTextColor) }
    // The spacer is emitted after the Row, in the caller's layout, so chips placed side by side
    // get a 10dp gap, the last one included.
    Spacer(Modifier.width(10.dp))
}

/** 多选票据：圆形勾选 + 名称 */
@Composable
private fun TicketCheckItem(title: String, isCheck: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        Modifier.padding(10.dp).clickable { onCheckedChange(!isCheck) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox also receives onCheckedChange directly, so tapping the circle and tapping
        // the row lead to the same callback.
        CircleCheckBox(isCheck, Modifier.size(16.dp), onCheckedChange)
        Spacer(Modifier.width(10.dp))
        Text(title, color = mainTextColor)
    }
}

/** 收银档口：菜品打印顺序（单选） */
@Composable
fun LazyItemScope.cashDishPrintOrderItem(viewModel: StallCashAddViewModel, index: Int) {
    val list = viewModel.uiState.cashDishPrintOrderList
    StallOptionChip(list[index].title, list[index].isCheck) {
        // Single choice: every item is first given an unchecked copy, then the tapped one is
        // replaced with a checked copy. For three options with index 1 tapped, only option 1 ends
        // up checked, whatever was checked before.
        list.updateElement({ true }) { it.copy(isCheck = false) }
        list[index] = list[index].copy(isCheck = true)
    }
}

/** 收银档口：打印票据（typeValue 1 打印，0 不打印） */
@Composable
fun printTicketTypeItem(types: List<BillType>, index: Int) {
    val viewModel = stallCashAddViewModel.current
    val type = types[index]
    // A type counts as printed when typeValue > 0.
    TicketCheckItem(type.typeName, type.typeValue > 0) { checked ->
        viewModel.uiState.printBillTypeLists.updateElement({ it.index == type.index }) { it.copy(typeValue = if (checked) 1 else 0) }
    }
}

/** 收银档口：报表小票 */
@Composable
fun reportTicketItem(types: List<BillType>, index: Int) {
    val viewModel = stallCashAddViewModel.current
    val type = types[index]
    // This set holds typeValue entries, so a report ticket counts as checked when its typeValue is
    // present.
    TicketCheckItem(type.typeName, viewModel.uiState.reportTicketSet.contains(type.typeValue)) { checked ->
        if (checked) {
            // The contains guard keeps at most one entry per typeValue even if the same check
            // arrives twice.
            if (!viewModel.uiState.reportTicketSet.contains(type.typeValue)) viewModel.uiState.reportTicketSet.add(type.typeValue)
        } else {
            viewModel.uiState.reportTicketSet.remove(type.typeValue)
        }
    }
}

/** 后厨档口：打印票据 */
@Composable
fun cookPrintTicketTypeItem(types: List<BillType>, viewModel: StallCookAddViewModel, index: Int) {
    val set = viewModel.uiState.printTicketSet
    val type = types[index]
    // Same toggle rule as for report tickets, but on the kitchen form's printTicketSet.
    TicketCheckItem(type.typeName, set.contains(type.typeValue)) { checked ->
        if (checked) { if (!set.contains(type.typeValue)) set.add(type.typeValue) } else set.remove(type.typeValue)
    }
}

/** 标签档口：打印票据 */
@Composable
fun labelPrintTicketTypeItem(types: List<BillType>, viewModel: StallLabelAddViewModel, index: Int) {
    val set = viewModel.uiState.printTicketSet
    val type = types[index]
    // Same toggle rule on the label form's printTicketSet.
    TicketCheckItem(type.typeName, set.contains(type.typeValue)) { checked ->
        if (checked) { if (!set.contains(type.typeValue)) set.add(type.typeValue) } else set.remove(type.typeValue)
    }
}

/** 页面拖动滚动：拖动距离记入 offset（松手归零），内容跟手滚动 */
suspend fun PointerInputScope.trackScrollOffset(offset: MutableState<Float>, scrollState: ScrollState) {
    // offset adds up the drag since the gesture began and is reset to zero when the drag ends or
    // is cancelled. For example, two moves of 12px and 8px downward leave offset at 20 until
    // release.
    detectVerticalDragGestures(
        onDragEnd = { offset.value = 0f },
        onDragCancel = { offset.value = 0f }
    ) { _, dragAmount ->
        offset.value += dragAmount
        // The delta is negated so the content follows the finger. A 20px downward drag moves the
        // scroll position back by 20, clamped by ScrollState to its range.
        scrollState.dispatchRawDelta(-dragAmount)
    }
}

/** 同 [trackScrollOffset]，作为 pointerInput 的处理块 */
fun stallOffsetDrag(offset: MutableState<Float>, scrollState: ScrollState): suspend PointerInputScope.() -> Unit =
    { trackScrollOffset(offset, scrollState) }

/** 收银档口页标题 */
@Composable
fun stallManageTitle() {
    Text("档口管理", fontSize = 18.sp, fontWeight = FontWeight.Bold)
}
