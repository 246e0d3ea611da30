package com.talvilia.business.order.index.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.MainThemeColor
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.order.index.OrderTab

/** The orders page's top bar: back, then one tab per entry; the selected one is drawn filled white. */
@Composable
fun Toolbar(tabs: List<OrderTab>, selectedTab: OrderTab, onTabSelected: (OrderTab) -> Unit) {
    TopBar(title = {
        Row {
            tabs.forEach { tab ->
                val selected = tab == selectedTab
                Text(
                    text = tab.title,
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .background(if (selected) Color.White else Color.Transparent, RoundedCornerShape(4.dp))
                        .clickable { onTabSelected(tab) }
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    color = if (selected) MainThemeColor else Color.White,
                    fontSize = 16.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    })
}
