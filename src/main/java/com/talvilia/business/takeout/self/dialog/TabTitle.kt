/*
 * Draws a tab's title as bold, 16sp black text with 10dp padding. It is declared on ColumnScope,
 * so it can only be called from inside a Column's content.
 */
package com.talvilia.business.takeout.self.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.TextBlack

@Composable
fun ColumnScope.TabTitle(tab: EatTypeTab) {


    // lineHeight equals fontSize, so the text adds no extra line spacing beyond the 10dp padding
    // on each side.
    Text(tab.title,
        modifier = Modifier.padding(10.dp),
        color = Color.TextBlack,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 16.sp
    )
}
