/*
 * Draws the header row of a dish table as one full-width row of small, single-line labels in the
 * secondary text colour. The first column is the widest; the columns after it are right-aligned,
 * and the unit-price column appears only when isShowUnitPrice is true.
 */
package com.talvilia.business.subwin.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.secondTextColor

@Composable
fun DishTableTitle(isShowUnitPrice: Boolean){
    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement=Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        Text(modifier = Modifier.weight(4f), text = "菜品", color= secondTextColor, fontSize = 12.sp, maxLines = 1)
        // When this is false, the row's weights total 8 instead of 10, so the remaining columns
        // widen and the first column takes half the width instead of 40%.
        if(isShowUnitPrice){
            // alignByBaseline lines these labels up on a shared baseline, overriding the row's Top
            // alignment for them only.
            Text(modifier = Modifier.weight(2f).alignByBaseline(), text = "单价", color= secondTextColor, fontSize = 12.sp , textAlign = TextAlign.End, maxLines = 1)
        }
        Text(modifier = Modifier.weight(2f).alignByBaseline(), text = "数量", color= secondTextColor, fontSize = 12.sp , textAlign = TextAlign.End, maxLines = 1)
        Text(modifier = Modifier.weight(2f).alignByBaseline(), text = "小计", color= secondTextColor, fontSize = 12.sp , textAlign = TextAlign.End, maxLines = 1)
    }

}
