/*
 * Builds the confirmation dialog for starting an anti-settlement. When the dialog first appears it
 * loads the selectable reasons from the API, then shows them as a two-column grid of toggle chips
 * above a free-text reason field and Cancel/Confirm buttons. The top-level composable owns all
 * state: the loaded reasons, the selected reasons and the typed text. It passes the selection and
 * text down as MutableState so the child composables write them directly. Confirm hands the
 * current selection and text to onRefundRequest, and Cancel or the close icon calls
 * onDismissRequest.
 */
package com.talvilia.business.order.index.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.CashierRemark
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.util.theme10
import com.talvilia.logging.fsLogger

/**
 * The caller decides what dismissal and confirmation do, because neither button closes the dialog
 * itself.
 */
@Composable
fun AntiSettlementConfirmDialog(
    onDismissRequest: () -> Unit,
    onRefundRequest: (List<CashierRemark>, String) -> Unit,
) {
    // reasons is a delegated var, so assigning it from the effect triggers recomposition.
    // selection and otherReason stay as MutableState objects so the child composables can write
    // into them.
    var reasons by remember { mutableStateOf(emptyList<CashierRemark>()) }
    val selection = remember { mutableStateOf(emptyList<CashierRemark>()) }
    val otherReason = remember { mutableStateOf("") }
    // Load the selectable reasons once when the dialog is shown
    LaunchedEffect(Unit) {
        // The argument 1 is passed as it stands. This suspend call runs inside the effect's
        // coroutine, which is cancelled if the dialog leaves composition.
        val resp = ApiManger.INSTANCE.baseApiService.getCashierRemarkList(1)
        fsLogger.debug("resp = $resp")
        // If the request fails, reasons stays the empty list and the grid renders no items.
        if (resp.isSuccess) {
            reasons = resp.data
        }
    }
    Column(
        modifier = Modifier
            .width(400.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AntiSettlementConfirmDialogTitle(onDismissRequest)

        Text(
            text = "发起反结账后，你可以操作退菜、退款、更换",
            modifier = Modifier.padding(vertical = 10.dp),
            color = Color.textDarkGray,
            fontSize = 14.sp,
            lineHeight = 14.sp,
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = "反结账原因（必选）",
            color = Color.textBlack,
            fontSize = 16.sp,
            lineHeight = 16.sp,
        )

        Spacer(modifier = Modifier.height(10.dp))

        AntiSettlementConfirmDialogReasons(reasons, selection)

        Spacer(modifier = Modifier.height(10.dp))

        AntiSettlementConfirmDialogOtherReason(otherReason)

        Spacer(modifier = Modifier.height(10.dp))

        // Reading .value here means the button row gets the current values on each recomposition,
        // so a tap always sends the latest selection and text.
        AntiSettlementConfirmDialogBtn(onDismissRequest, onRefundRequest, selection.value, otherReason.value)
    }
}

@Composable
private fun AntiSettlementConfirmDialogTitle(onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) takes all spare width, which pushes the close icon to the right edge.
        Text(
            text = "确认发起反结账？",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
        )

        // clickable comes before padding, so the whole 30dp box is tappable while the icon draws
        // in the inner 20dp.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp),
            tint = Color.black50,
        )
    }
}

@Composable
private fun AntiSettlementConfirmDialogReasons(
    reasons: List<CashierRemark>,
    selection: MutableState<List<CashierRemark>>,
) {
    // With two fixed columns each chip gets half the row width. A chip's fillMaxWidth fills its
    // cell, not the dialog.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
    ) {
        // The index is ignored; items are placed in the order the API returned them.
        itemsIndexed(reasons) { _, item ->
            AntiSettlementConfirmDialogReasonItem(item, selection)
        }
    }
}

@Composable
private fun AntiSettlementConfirmDialogReasonItem(
    item: CashierRemark,
    selection: MutableState<List<CashierRemark>>,
) {
    // Whether an item is selected depends on List.contains, which uses CashierRemark's equals.
    val oldSelection = selection.value
    val selected = oldSelection.contains(item)
    Box(
        modifier = Modifier.padding(3.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = item.content,
            modifier = Modifier
                .clickable {
                    // The toggle replaces the list instead of mutating it, so the state change is
                    // observed and every chip recomposes. For example, with [A] selected, tapping
                    // B gives [A, B], and tapping A then gives [B]. Because an item is added only
                    // when absent, duplicates cannot build up.
                    if (selected) {
                        selection.value = oldSelection - item
                    } else {
                        selection.value = oldSelection + item
                    }
                }
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
                .background(
                    if (selected) Color.theme10 else Color.Transparent,
                    RoundedCornerShape(4.dp)
                )
                .fillMaxWidth()
                .padding(10.dp),
            color = if (selected) Color.theme else Color.textBlack,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
private fun AntiSettlementConfirmDialogOtherReason(otherReason: MutableState<String>) {
    // The field stores whatever is typed, and every keystroke writes straight into the shared
    // state read by the confirm button.
    BasicTextField(
        value = otherReason.value,
        onValueChange = {
            otherReason.value = it
        },
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.black10, RoundedCornerShape(4.dp))
            .padding(10.dp),
        textStyle = TextStyle(
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp
        ),
        decorationBox = {
            if (otherReason.value.isEmpty()) {
                // The hint shows only while the text is empty. It is drawn before it(), so the
                // inner text field sits on top of it in the same box.
                Text(
                    text = "请输入自定义不超过20个字符",
                    color = Color.textLightGray,
                    fontSize = 14.sp,
                    lineHeight = 14.sp,
                )
            }
            it()
        }
    )
}

@Composable
private fun AntiSettlementConfirmDialogBtn(
    onDismissRequest: () -> Unit,
    onRefundRequest: (List<CashierRemark>, String) -> Unit,
    reasons: List<CashierRemark>,
    otherReason: String,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons use weight(1f), so they split the row width equally after the 10dp spacer.
        OutlinedButton(
            onClick = {
                onDismissRequest.invoke()
            },
            modifier = Modifier
                .weight(1f)
                .height(40.dp)
        ) {
            Text(
                text = "取消",
                color = Color.theme,
                fontSize = 14.sp
            )
        }

        Spacer(modifier = Modifier.width(10.dp))

        // This sends the selected reasons and the typed text exactly as they are.
        Button(
            onClick = {
                onRefundRequest.invoke(reasons, otherReason)
            },
            modifier = Modifier
                .weight(1f)
                .height(40.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.theme
            )
        ) {
            Text(text = "确认反结算")
        }
    }
}
