/*
 * Renders one bordered card for a notification in a lazy list, looking the bean up by the row
 * index the list passes in. The card has three parts. A header row holds an icon picked by the
 * bean's isMeituan, isEle and isJd checks, a bold title and a 查看详情 link. Below it sits an indented
 * content line, then a right-aligned pair of action buttons. isElemeDeleveryLack decides which
 * button pair appears, and isConfirmOrder and isRefundOrder set the filled button's color and
 * label. Each tap constructs an action object from the item and invokes it at once, and the card
 * itself holds no remembered state.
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
 * (LazyItemScope, Int) -> Unit has the same shape as LazyItemScope.(Int) -> Unit, so an instance
 * can be passed straight in as lazy-list item content, with items.size as the count.
 */
class MessageCenterItemContent(val items: List<WaimaiNotificationBean>) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {

        // index must lie in 0 until items.size, otherwise List.get throws
        // IndexOutOfBoundsException.
        val item = items[index]

        Column(
            modifier = Modifier.fillMaxWidth()
                .border(
                    width = 1.dp, color = Color.AHEX_FFEEEEEE,
                    shape = RoundedCornerShape(7.dp)
                )
                .padding(13.dp)

        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {

                // The checks run in order and the first true one wins, so a bean for which several
                // are true shows only the first matching icon.
                if (item.isMeituan()) {
                    Image(
                        painter = BitmapPainter(useResource("message/meituan.png") { loadImageBitmap(it) }),
                        contentDescription = null,
                        modifier = Modifier.size(33.dp)
                    )
                } else if (item.isEle()) {
                    Image(
                        painter = BitmapPainter(useResource("message/eleme.png") { loadImageBitmap(it) }),
                        contentDescription = null,
                        modifier = Modifier.size(33.dp)
                    )
                } else if (item.isJd()) {
                    Image(
                        painter = BitmapPainter(useResource("message/jd.png") { loadImageBitmap(it) }),
                        contentDescription = null,
                        modifier = Modifier.size(33.dp)
                    )
                } else {
                    // An empty 33dp box stands in for the icon when no check matches, so the title
                    // keeps the same left offset on every card.
                    Spacer(Modifier.size(33.dp))
                }

                Spacer(Modifier.width(7.dp))

                // weight(1f) gives the title all the width left after the icon, the spacers and
                // the link, which pins the link to the right edge. A null title shows as empty
                // text.
                Text(
                    text = item.title ?: "",
                    modifier = Modifier.weight(1f),
                    color = Color.AHEX_FF333333,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.width(7.dp))
                Text(
                    modifier = Modifier.clickable {
                        // A fresh action object is built for this item on every tap and invoked
                        // immediately.
                        NavigateToOrderAction(item)()
                    },
                    text = "查看详情",
                    color = Color.theme,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(Modifier.height(7.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {

                // 40dp is the 33dp icon plus the 7dp spacer, so the content text lines up under
                // the title.
                Spacer(Modifier.width(40.dp))

                Text(
                    text = item.content ?: "",
                    modifier = Modifier.weight(1f),
                    color = Color.AHEX_FF999999,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(Modifier.height(13.dp))

            // This flag swaps the whole button pair. When true, the pair is 不再配送 and 自己配送, wired
            // to the Eleme actions. When false, it is 拒绝 and the confirm/refund button.
            if (item.isElemeDeleveryLack()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End,
                ) {
                    // padding comes before clickable, so only the text inside the padding reacts
                    // to taps, while the border also covers the padding.
                    Text(
                        modifier = Modifier.border(
                            width = 1.dp,
                            color = Color.AHEX_FFEEEEEE
                        )
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable { ShowElemeCancelDialogAction(item)() },
                        text = "不再配送",
                        color = Color.AHEX_FF333333,
                        fontSize = 15.sp,
                    )

                    Spacer(Modifier.width(13.dp))

                    // The fill is the theme color for a confirm order and also for the fallback,
                    // and the orange only for a refund order. The label here stays 自己配送 whatever
                    // the order type.
                    Text(
                        modifier = Modifier
                            .background(
                                color = if (item.isConfirmOrder()) {
                                    Color.theme
                                } else if (item.isRefundOrder()) {
                                    Color.AHEX_FFFF8E12
                                } else {
                                    Color.theme
                                }, shape = RoundedCornerShape(3.dp)
                            )
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable { ElemeSelfDeliveryAction(item)() },
                        text = "自己配送",
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End,
                ) {
                    Text(
                        modifier = Modifier
                            .border(
                                width = 1.dp,
                                color = Color.AHEX_FFEEEEEE
                            )
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable {
                                // Only the reject dialog action is attached, and it gets the same
                                // item whatever the order type.
                                ShowRejectDialogAction(item)()
                            },
                        text = "拒绝",
                        color = Color.AHEX_FF333333,
                        fontSize = 15.sp,
                    )

                    Spacer(Modifier.width(13.dp))

                    // The fill follows the same color choice as the self-delivery button. The
                    // label is 接单 for a confirm order, 退款 for a refund order, and empty otherwise.
                    // Even when empty, the button still draws its padding and fill and still
                    // responds to taps.
                    Text(
                        modifier = Modifier
                            .background(
                                color = if (item.isConfirmOrder()) {
                                    Color.theme
                                } else if (item.isRefundOrder()) {
                                    Color.AHEX_FFFF8E12
                                } else {
                                    Color.theme
                                }, shape = RoundedCornerShape(3.dp)
                            )
                            .padding(horizontal = 10.dp, vertical = 5.dp)
                            .clickable {
                                // ConfirmOrderAction runs for every branch of the label, refund
                                // orders included.
                                ConfirmOrderAction(item)()
                            },
                        text = if (item.isConfirmOrder()) {
                            "接单"
                        } else if (item.isRefundOrder()) {
                            "退款"
                        } else {
                            ""
                        },
                        color = Color.White,
                        fontSize = 15.sp
                    )
                }
            }
        }
        // This spacer is outside the Column, so it is emitted after the bordered card within the
        // same list item, adding a 10dp gap between consecutive cards rather than space inside the
        // border.
        Spacer(Modifier.height(10.dp))
    }
}
