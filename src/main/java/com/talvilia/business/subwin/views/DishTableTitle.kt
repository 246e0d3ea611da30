/*
 * Draws the single-line header of a dish table in the secondary text colour: a dish column, an
 * optional unit-price column, then quantity and subtotal, all at 12 sp.
 */
package com.talvilia.business.subwin.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.secondTextColor

@Composable
fun DishTableTitle(isShowUnitPrice: Boolean) {
    // Widths come from weights shared across the row: with unit price the total is 10, so dish
    // gets 40% and each other column 20%; without it the total is 8, giving 50% and 25%.
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(
            modifier = Modifier.weight(4f),
            text = "菜品",
            color = secondTextColor,
            fontSize = 12.sp,
            maxLines = 1
        )
        // Leaving this column out shrinks the weight total instead of leaving a gap, so the
        // remaining columns widen.
        if (isShowUnitPrice) {
            Text(
                modifier = Modifier
                    .weight(2f)
                    .alignByBaseline(),
                text = "单价",
                color = secondTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Baseline alignment lines this label's text up with the other baseline-aligned labels in
        // the row.
        Text(
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            text = "数量",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
        Text(
            modifier = Modifier
                .weight(2f)
                .alignByBaseline(),
            text = "小计",
            color = secondTextColor,
            fontSize = 12.sp,
            textAlign = TextAlign.End,
            maxLines = 1
        )
    }
}
