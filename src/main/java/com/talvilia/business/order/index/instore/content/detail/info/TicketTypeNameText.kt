/*
 * Shows a print ticket type's name as a centred, dark-gray 14sp label inside a print menu item.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.order.OrderTicketType

/**
 * @Description:功能描述: 打印菜单项中的票据类型名称text
 */
class TicketTypeNameText(private val ticketType: OrderTicketType) {

    /**
     * Because this is a RowScope extension, weight(1f) can make the label fill the row. It must be
     * called from row-scoped content, such as a DropdownMenuItem.
     */
    @Composable
    fun RowScope.Content() {
        Text(
            text = ticketType.name,
            modifier = Modifier.weight(1f),
            color = Color.textDarkGray,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }

}
