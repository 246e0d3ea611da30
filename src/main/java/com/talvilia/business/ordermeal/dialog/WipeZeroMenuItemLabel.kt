/*
 * Renders one menu label as 14 sp bold text, centered across the full width it is given.
 */
package com.talvilia.business.ordermeal.dialog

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

/**
 * Centered bold label of a wipe-zero dropdown menu item.
 */
@Composable
private fun WipeZeroMenuItemLabel(scope:RowScope, label: String){
    // fillMaxWidth takes the whole width, then wrapContentSize shrinks the text to its own size
    // and centers it in that space; TextAlign.Center also centers each line if a long label wraps.
    Text(
        text = label,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(align = Alignment.Center),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
    )
}
