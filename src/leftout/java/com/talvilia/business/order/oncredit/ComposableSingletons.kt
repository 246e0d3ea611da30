/*
 * Holds one shared composable lambda, usable only in a RowScope, that draws a bold 16sp white text
 * label; it is built on first access of the object and reused after that.
 */
package com.talvilia.business.order.oncredit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.TextWhite

@Suppress("FunctionName")
object `ComposableSingletons$OrderOnCreditPageKt` {
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = "挂账订单详情",
            color = Color.TextWhite,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
