/*
 * Renders one notification card per list index inside a lazy list, drawing its header, body text
 * and action buttons from a WaimaiNotificationBean. The class holds the item list and a dismiss
 * callback; the caller invokes the LazyItemScope extension with an index, which reads items[index]
 * and composes the card. The header shows an icon picked by the item's platform checks, the title
 * and a details link. The bottom row switches between two button pairs depending on
 * isElemeDeleveryLack. Each click handler is an action object built from the item, and only the
 * details link also receives onDismiss.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.WaimaiNotificationBean
import com.talvilia.business.base.util.AHEX_FF333333
import com.talvilia.business.base.util.AHEX_FF999999
import com.talvilia.business.base.util.AHEX_FFEEEEEE
import com.talvilia.business.base.util.AHEX_FFFF8E12
import com.talvilia.business.base.util.theme

/**
 * The list is only read by index, so the caller must pass an index in 0 until items.size;
 * items[index] throws for anything outside that range. onDismiss is forwarded to the details
 * action and to nothing else.
 */
class SwingLayerMessageItemContent(private val items: List<WaimaiNotificationBean>, private val onDismiss: () -> Unit) {


    /**
     * Being an operator extension on LazyItemScope, this can only be called where a lazy list item
     * scope is the receiver, so the card composes as the content of that list item.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(width = 1.dp, color = Color.AHEX_FFEEEEEE, shape = RoundedCornerShape(7.dp))
                .padding(13.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // The checks run in order and the first match wins. An item that passes none of
                // them gets no icon, only the blank spacer below.
                if (item.isMeituan()) {
                    Image(
                        painter = BitmapPainter(useResource("message/meituan.png", ::loadImageBitmap)),
                        contentDescription = null,
                        modifier = Modifier.size(33.dp)
                    )
                } else if (item.isEle()) {
                    Image(
                        painter = BitmapPainter(useResource("message/eleme.png", ::loadImageBitmap)),
                        contentDescription = null,
                        modifier = Modifier.size(33.dp)
                    )
                } else if (item.isJd()) {
                    Image(
                        painter = BitmapPainter(useResource("message/jd.png", ::loadImageBitmap)),
                        contentDescription = null,
                        modifier = Modifier.size(33.dp)
                    )
                } else {
                    // This blank square matches the 33dp icon size, so the title keeps the same
                    // horizontal offset whether or not an icon is shown.
                    Spacer(modifier = Modifier.size(33.dp))
                }
                Spacer(modifier = Modifier.width(7.dp))
                // weight(1f) gives the title all width left over after the icon, the gaps and the
                // link, which pushes the link to the right edge. A null title renders as an empty
                // string.
                Text(
                    text = item.title ?: "",
                    modifier = Modifier.weight(1f),
                    color = Color.AHEX_FF333333,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(7.dp))
                // The action object is passed directly as onClick, so it is invoked with no
                // arguments on tap. This is the only handler built with onDismiss.
                Text(
                    text = "查看详情",
                    modifier = Modifier.clickable(onClick = OpenOrderTakeoutAction(onDismiss,item)),
                    color = Color.theme,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(7.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
            ) {
                // The indent is 40dp, the 33dp icon plus the 7dp gap, so the body text starts
                // directly under the title.
                Spacer(modifier = Modifier.width(40.dp))
                Text(
                    text = item.content ?: "",
                    modifier = Modifier.weight(1f),
                    color = Color.AHEX_FF999999,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(13.dp))
            // This flag alone chooses between the two self-delivery buttons and the reject/confirm
            // pair; the colour rules below are the same in both branches.
            if (item.isElemeDeleveryLack()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    // clickable comes after border and padding in the chain, so taps register only
                    // on the area inside the padding, not on the padded box.
                    Text(
                        text = "不再配送",
                        modifier = Modifier
                            .border(width = 1.dp, color = Color.AHEX_FFEEEEEE)
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable(onClick = ElemeCancelDeliveryAction(item)),
                        color = Color.AHEX_FF333333,
                        fontSize = 15.sp
                    )
                    Spacer(modifier = Modifier.width(13.dp))
                    // Confirm is checked before refund, so an item that reports both gets the
                    // theme colour; only refund-only items get the orange fill.
                    val backcolor =
                        if (item.isConfirmOrder()) Color.theme else if (item.isRefundOrder()) Color.AHEX_FFFF8E12 else Color.theme
                    Text(
                        text = "自己配送",
                        modifier = Modifier
                            .background(backcolor, shape = RoundedCornerShape(3.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable(onClick = ElemeSelfDeliveryAction(item)),
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    Text(
                        text = "拒绝",
                        modifier = Modifier
                            .border(width = 1.dp, color = Color.AHEX_FFEEEEEE)
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable(onClick = OpenRejectPopupAction(item)),
                        color = Color.AHEX_FF333333,
                        fontSize = 15.sp
                    )
                    Spacer(modifier = Modifier.width(13.dp))
                    val backcolor =
                        if (item.isConfirmOrder()) Color.theme else if (item.isRefundOrder()) Color.AHEX_FFFF8E12 else Color.theme
                    // The label follows the same confirm-before-refund order. When neither check
                    // passes the label is blank, but the button still carries ConfirmOrderAction.
                    val text = if (item.isConfirmOrder()) "接单" else if (item.isRefundOrder()) "退款" else ""
                    Text(
                        text = text,
                        modifier = Modifier
                            .background(backcolor, shape = RoundedCornerShape(3.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable(onClick = ConfirmOrderAction(item)),
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }

            }
        }
        // This spacer sits outside the bordered Column, so it adds a 10dp gap below each card
        // without enlarging the border.
        Spacer(modifier = Modifier.height(10.dp))
    }

}
