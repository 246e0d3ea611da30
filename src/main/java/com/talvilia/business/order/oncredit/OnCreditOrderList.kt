/*
 * Draws the on-credit order list as the shared empty layout only, in a 400dp-wide, full-height
 * white panel with 4dp rounded corners; it takes no parameters or data.
 */
package com.talvilia.business.order.oncredit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.order.OrderDefault

@Composable
fun OnCreditOrderList() {
    // The background comes after the size modifiers, so the white rounded fill covers the whole
    // 400dp-wide, full-height area.
    OrderDefault.EmptyLayout(
        modifier = Modifier
            .width(400.dp)
            .fillMaxHeight()
            .background(Color.White, RoundedCornerShape(4.dp))
    )
}
