/*
 * Draws a label as bold, centred 14 sp text inside a Row.
 */
package com.talvilia.business.table

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.TableOperationLabel(label:String) {
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.Center),
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        fontWeight = FontWeight.Bold,
    )

}
