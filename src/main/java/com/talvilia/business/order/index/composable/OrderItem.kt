package com.talvilia.business.order.index.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray

/** One order in a page's order list: title and status, then time, order id and amount; the selected one is tinted. */
@Composable
fun OrderItem(
    title: String,
    status: String,
    time: String,
    orderId: String,
    amount: Int,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().background(if (isSelected) Color(0xFFE6F6FC) else Color.White).clickable(onClick = onClick)
    ) {
        Row(Modifier.padding(horizontal = 15.dp, vertical = 8.dp)) {
            Text(title, Modifier.weight(1f), color = Color.textBlack, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(status, color = Color.textDarkGray, fontSize = 14.sp)
        }
        Row(Modifier.padding(start = 15.dp, end = 15.dp, bottom = 8.dp)) {
            Text("$time  $orderId", Modifier.weight(1f), color = Color.textDarkGray, fontSize = 14.sp)
            Text("¥${AmountUtil.changeF2Y(amount)}", color = Color.textBlack, fontSize = 14.sp)
        }
        Divider()
    }
}
