/*
 * Shows a modal dialog in which the user picks one reason from a dropdown list and then confirms
 * it. ReasonPickerDialog owns the selection state. It passes it as a MutableState to the picker,
 * which writes it, and as a read-only State to the button row, which reads it. The close icon, the
 * cancel button and a dismissal from outside the dialog all call onDismissRequest. Confirm calls
 * onConfirmRequest only after a reason has been picked. Neither path hides the dialog here, so the
 * caller must stop composing it.
 */
package com.talvilia.business.takeout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talvilia.business.base.util.Black30
import com.talvilia.business.base.util.Black50
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextDarkGray
import com.talvilia.business.base.util.Theme

// 原因选择弹窗
@Composable
fun ReasonPickerDialog(
    title: String,
    subTitle: String,
    reasons: List<String>,
    onDismissRequest: () -> Unit,
    onConfirmRequest: (String) -> Unit,
) {
    // Dialog calls onDismissRequest on a back press or a tap outside, but that call only notifies
    // the caller. The dialog stays on screen for as long as this composable is composed.
    Dialog(onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .width(400.dp)
                .background(Color.White, shape = RoundedCornerShape(size = 4.dp))
        ) {
            // Selection lives inside the dialog content, so it starts as null each time the dialog
            // is shown. The picker writes it and the buttons only read it.
            val selectedReason = remember { mutableStateOf<String?>(null) }

            Title(title, onDismissRequest)

            // The MutableState object itself is passed, not its value, so the picker can write the
            // choice back into the state held here.
            ItemReason(subTitle, reasons, selectedReason)

            Spacer(modifier = Modifier.height(20.dp))

            // Buttons sees the same state as a read-only State and reads its value inside the
            // click lambda, so it gets the selection as it is at click time.
            Buttons(selectedReason, onDismissRequest, onConfirmRequest)
        }
    }
}

// 标题
@Composable
private fun Title(title: String, onDismissRequest: () -> Unit) {
    // The title Text has weight(1f), so it takes all the width left after the 30dp icon, and a
    // long title wraps instead of pushing the icon out.
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier
                .weight(1f),
            color = Color.TextBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
        )

        // The order is size(30dp), then clickable, then padding(5dp), so the touch area covers the
        // full 30dp while the glyph draws in the inner 20dp. A null contentDescription means the
        // icon is not announced to accessibility services.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp),
            tint = Color.Black50,
        )
    }
}

// 原因选择区域
@Composable
private fun ItemReason(subTitle: String, reasons: List<String>, selected: MutableState<String?>) {
    // The 15dp padding on each side leaves 400 − 30 = 370dp for the picker row.
    Column(modifier = Modifier.padding(horizontal = 15.dp)) {
        Text(
            text = subTitle,
            color = Color.TextDarkGray,
            fontSize = 14.sp,
            lineHeight = 14.sp,
        )

        Spacer(modifier = Modifier.height(20.dp))

        ReasonPicker(reasons, selected)
    }
}

// 按钮组
@Composable
private fun Buttons(
    reason: State<String?>,
    onDismissRequest: () -> Unit,
    onConfirmRequest: (String) -> Unit
) {
    // Both buttons have weight 1f, so each gets (400 − 2×10 padding − 10 spacer) / 2 = 185dp.
    // Arrangement.End has no visible effect because the weights fill the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // Cancel calls only the dismiss callback and leaves the selection as it is.
        OutlinedButton(
            onClick = onDismissRequest,
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
        ) {}

        Spacer(modifier = Modifier.width(10.dp))

        // While nothing is selected, value?.let skips the call, so a tap on this enabled button
        // does nothing. After a pick, the chosen string is handed over, but the dialog is not
        // closed here.
        Button(
            onClick = { reason.value?.let(onConfirmRequest) },
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Theme
            )
        ) {}
    }
}

/**
 * A single-choice dropdown: a tap on the row opens the menu, and a tap on an item stores it and
 * closes the menu.
 */
@Composable
private fun ReasonPicker(reasons: List<String>, selected: MutableState<String?>) {
    Column {
        // The expanded state is local and starts false. Only a tap on the row sets it to true, and
        // dismissing the menu or tapping an item sets it back to false.
        val expanded = remember { mutableStateOf(false) }

        // The value is read once per recomposition, so the row label and the menu highlight always
        // show the same selection.
        val selectedVal = selected.value

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(35.dp)
                .background(color = Color(0xFFE6E6E6), shape = RoundedCornerShape(size = 4.dp))
                .clickable { expanded.value = true }
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no selection the row shows a gray placeholder, and once a reason is chosen it
            // shows that reason in black.
            Text(
                text = selectedVal ?: "请选择",
                modifier = Modifier.weight(1f),
                color = if (selectedVal == null) Color.TextDarkGray else Color.TextBlack,
                fontSize = 14.sp,
                lineHeight = 14.sp,
            )

            Icon(
                imageVector = Icons.Default.ArrowDropDown,
                contentDescription = null,
                tint = Color.Black30,
            )
        }

        // The menu opens 10dp below this Column, and its height is capped at 200dp, so long lists
        // scroll inside the menu.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.requiredHeightIn(max = 200.dp),
            offset = DpOffset(0.dp, 10.dp),
        ) {
            // Items match by string equality. Duplicate entries both show as selected, and either
            // one yields the same value. An empty list opens a menu with no items, so the
            // selection stays null and confirm stays inert.
            reasons.forEach { reason ->
                val isSelected = selectedVal == reason
                // Each item is 370dp wide, the same width as the picker row above it, and the
                // selected item is drawn in the theme color.
                Text(
                    text = reason,
                    modifier = Modifier
                        .clickable {
                            // The menu closes before the selection is stored. Both writes happen
                            // in the same click, so the next frame shows a closed menu with the
                            // new label.
                            expanded.value = false
                            // This write recomposes the dialog content, which updates both the row
                            // label and the value that confirm will send.
                            selected.value = reason
                        }
                        .width(370.dp)
                        .padding(10.dp),
                    color = if (isSelected) Color.Theme else Color.TextBlack,
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                )
            }
        }
    }
}
