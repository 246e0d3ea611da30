/*
 * Renders one notification as a bordered card inside a lazy list. The class stands in for a
 * composable lambda taking the item scope and an index, so the list calls it once per position and
 * it reads the matching bean from the list it was built with. Each card has a header with a source
 * icon, the title and a detail link, then the content text, then a row of two action buttons.
 * Which buttons show depends on isElemeDeleveryLack(), and their colour and label depend on
 * isConfirmOrder() and isRefundOrder(). Every click handler is an action object built from the
 * same bean, so the handlers never need the index.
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

class NotificationItemContent (private val items:List<WaimaiNotificationBean>): @Composable (LazyItemScope, Int) -> Unit{
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws IndexOutOfBoundsException, so the caller's item count
        // must match items.size.
        val item = items[index]
        // The border is applied before the padding, so it is drawn at the card edge and all
        // content sits 13dp inside it.
        Column(modifier = Modifier.fillMaxWidth()
            .border(1.dp, Color.AHEX_FFEEEEEE, RoundedCornerShape(7.dp))
            .padding(13.dp),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center) {
                // Only the first source check that returns true picks the icon, so a bean matching
                // several checks shows the earlier one.
                if(item.isMeituan()){
                    Image(painter = BitmapPainter(useResource("message/meituan.png") { loadImageBitmap(it) }) ,
                        contentDescription = null,
                        modifier = Modifier.size(33.dp))
                } else if(item.isEle()){
                    Image(painter = BitmapPainter(useResource("message/eleme.png") { loadImageBitmap(it) }) ,
                        contentDescription = null,
                        modifier = Modifier.size(33.dp))
                }else if(item.isJd()){
                    Image(painter = BitmapPainter(useResource("message/jd.png") { loadImageBitmap(it) }) ,
                        contentDescription = null,
                        modifier = Modifier.size(33.dp))
                }else{
                    // An empty 33dp box takes the icon's place, so titles stay at the same
                    // horizontal offset whether or not an icon is shown.
                    Spacer(modifier = Modifier.size(33.dp,33.dp))
                }
                Spacer(modifier = Modifier.width(7.dp))
                // The weight gives the title all the width the fixed-size children leave. This
                // pushes the detail link to the right edge, and the row's centre arrangement has
                // no free space left to act on.
                Text(item.title ?: "", modifier = Modifier.weight(1f),
                    color = Color.AHEX_FF333333,
                    fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.width(7.dp))
                Text("查看详情", color = Color.theme , fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = NavigateToOrderAction(item)))
            }
            Spacer(modifier = Modifier.height(7.dp))
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                // The 40dp matches the header's 33dp icon plus its 7dp gap, so the content text
                // lines up under the title.
                Spacer(modifier = Modifier.width(40.dp))
                Text(item.content ?: "", modifier = Modifier.weight(1f),
                    color = Color.AHEX_FF999999,
                    fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Spacer(modifier = Modifier.height(13.dp))
            if (item.isElemeDeleveryLack()){
                Row(modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End) {
                    //取消配送
                    Text("不再配送", modifier = Modifier.border(1.dp, Color.AHEX_FFEEEEEE)
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .clickable(onClick = ShowElemeCancelDialogAction(item)),
                        color = Color.AHEX_FF333333, fontSize = 15.sp)
                    Spacer(modifier = Modifier.width(13.dp))
                    //自己配送
                    val textBackColor = if(item.isConfirmOrder())Color.theme else if (item.isRefundOrder())Color.AHEX_FFFF8E12 else Color.theme
                    Text("自己配送", modifier = Modifier.background(textBackColor, RoundedCornerShape(3.dp))
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .clickable(onClick = ElemeSelfDeliveryAction(item)),
                        color = Color.White, fontSize = 15.sp)
                }
            }else{
                Row(modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End) {
                    Text("拒绝", modifier = Modifier.border(1.dp, Color.AHEX_FFEEEEEE)
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .clickable(onClick = ShowRejectDialogAction(item)),
                        color = Color.AHEX_FF333333, fontSize = 15.sp)
                    Spacer(modifier = Modifier.width(13.dp))
                    val textBackColor = if(item.isConfirmOrder())Color.theme else if (item.isRefundOrder())Color.AHEX_FFFF8E12 else Color.theme
                    // For a bean that is neither a confirm nor a refund order, the label is empty.
                    // The button then shows only its 10dp by 5dp padded background, and
                    // ConfirmOrderAction stays attached to it.
                    val selfText = if(item.isConfirmOrder()) "接单" else if (item.isRefundOrder())"退款" else ""
                    Text(selfText, modifier = Modifier.background(textBackColor, RoundedCornerShape(3.dp))
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .clickable(onClick = ConfirmOrderAction(item)),
                        color = Color.White, fontSize = 15.sp)
                }
            }
        }
        // This spacer is emitted after the card in the item scope, outside the border. It adds a
        // 10dp gap before the next item.
        Spacer(modifier = Modifier.height(10.dp))
    }
}
