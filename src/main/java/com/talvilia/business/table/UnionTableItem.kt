/*
 * Draws a table card whose color and middle line depend on an integer tableState, plus a badge for
 * the payment status of state 2 tables. UnionTableItem follows the settle card's layout: a
 * fixed-ratio column with the number and a state line at top left, and logos at top right. The
 * customer count and time are pinned to the bottom by weighted spacers. TablePayImg is a RowScope
 * extension, so it can only be called inside a Row. There it emits either a badge with a trailing
 * 7dp spacer or nothing at all.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.greenColor
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_remain_time
import com.talvilia.table.generated.resources.ic_table_user_white
import org.jetbrains.compose.resources.painterResource

// Union table card: table number, pending-order hint or amount, the logo column,
// then customer count and time along the bottom.
@Composable
fun UnionTableItem(
    tableNo: String,
    customerCount: String,
    showUnionLogo: Boolean = false,
    showMemberLogo: Boolean = false,
    showSettleBackLogo: Boolean = false,
    showScanCodeLogo: Boolean = false,
    unionTableSeq: Int? = null,
    time: String,
    tableState: Int,
    amount: Int = 0
) {
    // Card keeps a fixed width-to-height ratio of about 1.39, so its height follows the grid cell
    // width. Background is green only for tableState 1; every other state, including unknown
    // values, gets the dark red.
    Column(
        modifier = Modifier.aspectRatio(TABLE_ITEM_SIZE_RADIO)
            .background(
                color = if (tableState == 1) greenColor else darkRedColor,
                shape = RoundedCornerShape(7.dp)
            )
            .padding(13.dp)
    ) {
        // Top row: the 70% text column, a weighted spacer and the logo group.
        Row {
            Column(modifier = Modifier.fillMaxWidth(0.7f)) {
                // Monospace keeps every digit the same width, so table numbers of equal length
                // line up.
                Text(
                    text = tableNo,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(9.dp))
                // State 1 shows the pending-order hint and never the amount; any other state shows
                // amount converted by AmountUtil.changeF2Y, so amount 0 still renders a yuan
                // figure.
                Text(
                    text = if (tableState == 1) "待下单" else "￥${AmountUtil.changeF2Y(amount)}",
                    modifier = Modifier.offset(y = (-2).dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The weighted spacer pushes the logo column to the right edge, taking whatever width
            // the 70% text column leaves.
            Spacer(modifier = Modifier.weight(1f))
            // The arguments are positional, so they depend on TableRightTopLogoComponent's
            // parameter order, which ToSettleTableItem names explicitly. Reordering that signature
            // would silently swap which flag drives which logo here.
            TableRightTopLogoComponent(
                showUnionLogo,
                showMemberLogo,
                showSettleBackLogo,
                showScanCodeLogo,
                unionTableSeq)
        }
        // Weighted spacer pins the customer and time row to the bottom of the fixed-ratio card
        // regardless of text height above.
        Spacer(modifier = Modifier.weight(1f))
        // Bottom row, which sets no horizontal arrangement; the weighted spacer alone splits it.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Uses the white user icon, where the settle and shared cards use the grey one.
            Icon(painter = painterResource(Res.drawable.ic_table_user_white), contentDescription = "", modifier = Modifier.size(13.dp))
            Spacer(modifier = Modifier.width(3.dp))
            // The count and time texts share the same 2dp lift and one-line ellipsis, so keep them
            // in step.
            Text(
                text = customerCount,
                modifier = Modifier.offset(y = (-2).dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Splits the bottom row so the customer count sits left and the time sits right.
            Spacer(modifier = Modifier.weight(1f))
            Icon(painter = painterResource(Res.drawable.ic_table_remain_time), contentDescription = "", modifier = Modifier.size(13.dp))
            Spacer(modifier = Modifier.width(3.dp))
            // Last in the row, so the time ends at the card's right padding.
            Text(
                text = time,
                modifier = Modifier.offset(y = (-2).dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Draws the payment badge only for tableState 2; nothing is emitted for other states or when
 * orderStatus is 5 and settleBack is neither 1 nor 2.
 */
@Composable
fun RowScope.TablePayImg(tableState: Int, orderStatus: Int?, settleBack: Int?) {
    // Any other tableState returns without emitting anything, so the surrounding row gets no badge
    // and no spacer.
    if (tableState == 2) {
        // A null orderStatus counts as unpaid, so the boxed badge shows whenever status is
        // anything but 5.
        if (orderStatus == null || orderStatus != 5) {
            // The background comes before padding, so the white rounded pill includes the 5dp by
            // 2dp inset around the text.
            Box(modifier = Modifier.background(Color.White, shape = RoundedCornerShape(7.dp)).padding(horizontal = 5.dp, vertical = 2.dp)) {
                Text("待支付", color = darkRedColor, fontWeight = FontWeight.Bold, fontSize = 13.sp, fontFamily = FontFamily.SansSerif)
            }
            // Each branch ends with its own 7dp spacer, so the gap after the badge appears only
            // when a badge is drawn.
            Spacer(modifier = Modifier.width(7.dp))
        } else if (settleBack == 1){
            // Reached only when orderStatus is 5; settleBack 1 shows bare text with no white box.
            Text("加单结算", color = darkRedColor, fontWeight = FontWeight.Bold, fontSize = 13.sp, fontFamily = FontFamily.SansSerif)
            Spacer(modifier = Modifier.width(7.dp))
        } else if (settleBack == 2) {
            // settleBack 2 also shows bare text; any other settleBack, including null, draws
            // nothing.
            Text("加单结算中", color = darkRedColor, fontWeight = FontWeight.Bold, fontSize = 13.sp, fontFamily = FontFamily.SansSerif)
            Spacer(modifier = Modifier.width(7.dp))
        }
    }
}
