/*
 * Shows one order ticket type's name as a centered, dark gray 14sp label meant to sit inside a
 * row.
 */
package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.order.OrderTicketType

class PrintTicketTypeItem(private val ticketType: OrderTicketType) {
    @Composable
    fun RowScope.Content() {
        // weight(1f) makes this label share the row's width with its weighted siblings, so several
        // ticket types placed side by side get equal columns.
        Text(
            ticketType.name,
            modifier = Modifier.weight(1f),
            color = Color.textDarkGray,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}
