/*
 * Builds the sell-out confirmation dialogs in Compose. SelloutConfirmDialog is the shared frame: a
 * 300dp card with a title row whose close icon dismisses, the caller's content, and a bold action
 * line at the bottom that calls the sell-out callback. The two public variants fill that frame,
 * one with a fixed message and one with an editable count. The frame never closes itself, so
 * callers must hide the dialog from onDismissRequest or after their sell-out callback runs.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.talvilia.business.base.data.model.bean.sellout.SellOutInfo
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.DishUnit
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme

/**
 * Plain-message variant: the caller's callbacks pass straight through to the shared frame
 * unchanged.
 */
@Composable
internal fun SelloutTextConfirmDialog(
    message: String,
    onDismissRequest: () -> Unit,
    onSelloutRequest: () -> Unit
) {
    SelloutConfirmDialog(
        onDismissRequest,
        onSelloutRequest,
    ) {
        // wrapContentSize after fillMaxWidth centres the text within the full row width instead of
        // leaving it at the start.
        Text(
            message,
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .wrapContentSize(),
            color = textBlack,
            fontSize = 14.sp
        )
    }
}

@Composable
fun SelloutCountConfirmDialog(
    info: SellOutInfo,
    onDismissRequest: () -> Unit,
    onSelloutRequest: (Int?) -> Unit
) {
    // Falls back to FEN when unitName is null or the lookup gives null, so unit.multiple is always
    // available for both conversions below.
    val unit = info.unitName?.let(DishUnit::getByUnitName) ?: DishUnit.FEN
    // The count is shown in the dish unit and reported back in the base unit
    val countStr = remember {
        // Keyed on nothing, so the text is read from info only when the dialog first enters
        // composition; a later info keeps the old text. With multiple 10 and an integer
        // sellOutCount of 25, the field starts as "2". A null count starts it empty.
        mutableStateOf(info.sellOutCount?.let { "${it / unit.multiple}" } ?: "")
    }
    // Rebuilt only when the callback or unit changes; it reads countStr at tap time, so the latest
    // edit is sent. An empty field reports null, and "3" with multiple 10 reports 30.
    val sellout = remember(onSelloutRequest, unit) {
        {
            val str = countStr.value
            if (str.isEmpty()) {
                onSelloutRequest(null)
            } else {
                onSelloutRequest(str.toInt() * unit.multiple)
            }
        }
    }
    SelloutConfirmDialog(onDismissRequest, sellout) {
        Column(
            modifier = Modifier.padding(horizontal = 10.dp)
        ) {
            Text(
                "${info.dishName}(${info.sizeName})",
                modifier = Modifier.fillMaxWidth(),
                color = textDarkGray,
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Border comes before padding, so the 10dp gap sits inside the outline around the
            // field and the clear label.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .roundedBorder(color = theme)
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BasicTextField(
                    value = countStr.value,
                    // Only an empty value or a valid integer is accepted
                    onValueChange = {
                        if (it.isEmpty()) {
                            countStr.value = it
                        } else {
                            // toInt also throws for digits beyond the Int range, so such edits are
                            // dropped and the field keeps its previous text.
                            try {
                                it.toInt()
                                countStr.value = it
                            } catch (_: NumberFormatException) {
                            }
                        }
                    },
                    modifier = Modifier.weight(1F),
                    textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp
                    )
                )
                // Clickable is applied before padding, so the 5dp padding is part of the touch
                // area. Emptying the field makes a confirm report null.
                Text(
                    "清零",
                    modifier = Modifier
                        .clickable {
                            countStr.value = ""
                        }
                        .padding(5.dp),
                    color = theme,
                    fontSize = 14.sp,
                    lineHeight = 14.sp
                )
            }
        }
    }
}

/**
 * The content lambda runs in the card's ColumnScope, between the title row and the action line.
 * The action line only invokes onSelloutRequest and leaves closing to the caller.
 */
@Composable
fun SelloutConfirmDialog(
    onDismissRequest: () -> Unit,
    onSelloutRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Dialog also calls onDismissRequest on back press or an outside tap, the same callback the
    // close icon uses.
    Dialog(onDismissRequest = onDismissRequest) {
        Card(
            modifier = Modifier.width(300.dp)
        ) {
            Column {
                Title(onDismissRequest)
                content()
                Text(
                    "沽清",
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelloutRequest() }
                        .padding(15.dp)
                        .wrapContentSize(),
                    color = theme,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun Title(onDismissRequest: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "沽清",
            modifier = Modifier.weight(1f),
            color = textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        // The icon is sized to 30dp and made clickable before the 5dp padding, so the touch target
        // is the full 30dp while the glyph is drawn in the inner 20dp.
        Icon(
            Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .clickable { onDismissRequest() }
                .padding(5.dp),
            tint = black50,
        )
    }
}
