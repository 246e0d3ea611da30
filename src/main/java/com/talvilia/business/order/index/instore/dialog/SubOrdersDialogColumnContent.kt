/*
 * Builds the body of a sub-order details dialog: a title bar with a close icon, a row of column
 * labels, and a scrolling list of the given sub-orders. The dialog is closed only by writing null
 * into the MutableState passed in by the caller.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.SubOrder
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray

@Composable
fun SubOrdersDialogColumnContent(subOrdersDialog: MutableState<List<SubOrder>?>, subOrders: List<SubOrder>) {
    Column(Modifier) {
        // weight(1f) lets the title take all width left after the fixed-size close icon, which
        // pushes the icon to the right edge.
        Row(Modifier.padding(horizontal = 10.dp, vertical = 20.dp), verticalAlignment = Alignment.Top) {
            Text(
                "订单详情",
                Modifier.weight(1f),
                color = Color.textBlack,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            // Modifier order matters: size fixes a 30dp touch target, clickable covers all of it,
            // and the later padding shrinks only the drawn icon to 20dp.
            Icon(
                Icons.Default.Close, null,
                modifier = Modifier
                    .size(30.dp)
                    .clickable { subOrdersDialog.value = null }
                    .padding(5.dp),
                tint = Color.black50
            )
        }
        // The left label keeps its natural width while the right one fills the rest and aligns its
        // text to the end.
        Row(Modifier.padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("序号", color = Color.textLightGray, fontSize = 14.sp, lineHeight = 14.sp)
            Text(
                "订单号",
                Modifier.weight(1f),
                color = Color.textLightGray,
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                lineHeight = 14.sp
            )
        }
        LazyColumn(Modifier.padding(bottom = 10.dp)) {
            // Each key is the SubOrder itself, so list entries must be distinct, because Compose
            // rejects duplicate keys.
            items(subOrders.size, key = { subOrders[it] }, itemContent = subOrdersItemContent(subOrders))
        }
    }
}
