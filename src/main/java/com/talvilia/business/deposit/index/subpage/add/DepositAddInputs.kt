package com.talvilia.business.deposit.index.subpage.add

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.deposit.Staff
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray

/** The right-aligned text field of a form row. */
@Composable
internal fun RowScope.textInputField(text: MutableState<String>) = TextInputItemContent(text)(this)

/** The remark field of a form row, cut at [limit] characters. */
@Composable
internal fun RowScope.remarkInputField(text: MutableState<String>, limit: Int) = RemarkInputItemContent(text, limit)(this)

/** The right-aligned value of a picker row; "请选择" is shown as a hint. */
@Composable
internal fun RowScope.pickerInputText(text: String) {
    Text(
        text = text,
        modifier = Modifier.weight(1f),
        color = if (text == "请选择") Color.textLightGray else Color.textBlack,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 16.sp,
        textAlign = TextAlign.End,
    )
}

/** One menu entry per waiter; picking one reports it and closes the menu. */
@Composable
internal fun ColumnScope.waiterMenuItems(
    waiters: List<Staff>,
    expanded: MutableState<Boolean>,
    onClick: (Staff) -> Unit,
    waiter: Staff?,
) {
    waiters.forEach { staff ->
        DropdownMenuItem(onClick = {
            expanded.value = false
            onClick(staff)
        }) {
            WaiterPickerMenuItemContent(staff, waiter)(this)
        }
    }
}
