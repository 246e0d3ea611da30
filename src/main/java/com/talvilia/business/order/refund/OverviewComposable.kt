package com.talvilia.business.order.refund

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The refund page's pieces shared with its top bar. */
object OverviewComposable {
    /** A top bar title, in the style of the other order pages' titles. */
    @Composable
    fun TextTitle(text: String) {
        Text(text, style = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.W500))
    }
}
