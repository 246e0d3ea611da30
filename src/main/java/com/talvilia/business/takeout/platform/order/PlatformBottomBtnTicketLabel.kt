/*
 * Shows a ticket type's name as centered dark gray 14sp text; as a RowScope extension it uses
 * weight 1f to take the row's remaining width, shared with any other weighted children.
 */
package com.talvilia.business.takeout.platform.order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.TextDarkGray
import com.talvilia.business.takeout.TakeoutTicketType

@Composable
internal fun RowScope.TicketTypeLabel(ticketType: TakeoutTicketType) {
    Text(
        text = ticketType.name,
        modifier = Modifier.weight(1f),
        fontSize = 14.sp,
        color = Color.TextDarkGray,
        lineHeight = 14.sp,
        textAlign = TextAlign.Center
    )
}
