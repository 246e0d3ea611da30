/*
 * Draws the card for a table awaiting settlement, with white text on dark red. The table number
 * and amount sit at top left, a logo group at top right, and the customer count and time along the
 * bottom. The layout is a fixed-ratio column whose weighted spacers pin the bottom row down and
 * push the logos right. Every input arrives ready to show except the amount, which AmountUtil
 * converts before display. The card holds no state and handles no taps; TableItem wraps it in a
 * clickable box and chooses it for TableUIState.ToSettleTable.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_remain_time
import com.talvilia.table.generated.resources.ic_table_user_grey
import org.jetbrains.compose.resources.painterResource

// Table card of a table waiting to be settled: the table number, amount, customer count,
// time and the right-hand top logos.
@Composable
fun ToSettleTableItem(
    tableNo: String,
    customerCount: String,
    amount: String,
    showUnionLogo: Boolean = false,
    showMemberLogo: Boolean = false,
    showSettleBackLogo: Boolean = false,
    showScanCodeLogo: Boolean = false,
    unionTableSeq: Int? = null,
    time: String,
) {
    // The card's height always follows from its width through this ratio, which gives it a fixed
    // height for the weighted spacers below to split.
    val modifier = Modifier
        .aspectRatio(TABLE_ITEM_SIZE_RADIO)

    // The aspect-ratio modifier comes first, then the dark red background, then padding, so the
    // red fills the whole card, including the 13dp inset around the content.
    Column(
        modifier = modifier.background(
            darkRedColor,
            shape = RoundedCornerShape(7.dp)
        )
            .padding(13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        //桌号 - 已挂靠 - 结账
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {

            //桌号 - 金额
            Column(
                modifier = Modifier.fillMaxWidth(0.7f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A long table number is cut to one line with an ellipsis rather than wrapping.
                // That keeps the amount line at a fixed position.
                Text(
                    text = tableNo,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // A fixed 9dp sits between the number and the amount, the same gap the union and
                // shared cards use under their table numbers.
                Spacer(modifier = Modifier.height(9.dp))

                // The amount string is passed through AmountUtil.changeF2Y before display, with a
                // currency sign in front. Callers must pass it in the unit that method expects,
                // not an already formatted value.
                Text(
                    text = "\uffe5" + AmountUtil.changeF2Y(amount),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }


            // The left column takes 70% of the row width. This weighted spacer pushes the logos to
            // the right edge of the remaining 30%.
            Spacer(modifier = Modifier.weight(1f))


            // The flags and seq are forwarded unchanged. TableItem sets unionFlag, memberFlag and
            // the first car's seq, while the settle-back and scan-code flags stay at their false
            // defaults there.
            TableRightTopLogoComponent(
                showUnionLogo = showUnionLogo,
                showMemberLogo = showMemberLogo,
                showSettleBackLogo = showSettleBackLogo,
                showScanCodeLogo = showScanCodeLogo,
                unionTableSeq = unionTableSeq,
            )
        }


        // Because the card height is fixed by the aspect ratio, this spacer takes all leftover
        // height. The customer-count and time row therefore always sits at the bottom of the card.
        Spacer(modifier = Modifier.weight(1f))


        //人数 - 计时
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icons carry an empty description, so only the text next to them is announced by
            // accessibility services.
            Icon(
                painter = painterResource(Res.drawable.ic_table_user_grey),
                contentDescription = "",
                modifier = Modifier
                    .size(13.dp),
            )
            // There is 3dp between each icon and its text, matching the gap before the time text
            // further along this row.
            Spacer(modifier = Modifier.width(3.dp))
            // The text is lifted by 2dp to line up visually with the 13dp icon. The same offset is
            // used for the time text, so change both together.
            Text(
                text = customerCount,
                modifier = Modifier.offset(
                    y = (-2).dp
                ),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // This spacer splits the bottom row, keeping the customer count at the left and the
            // time at the right.
            Spacer(modifier = Modifier.weight(1f))

            // The time icon comes after the weighted spacer, so it moves with the time text to the
            // right edge.
            Icon(
                painter = painterResource(Res.drawable.ic_table_remain_time),
                contentDescription = "",
                modifier = Modifier
                    .size(13.dp),
            )
            Spacer(modifier = Modifier.width(3.dp))
            // Styled like the customer count: one line, an ellipsis on overflow, lifted 2dp. As
            // the last child of the row, it ends at the card's right padding.
            Text(
                modifier = Modifier
                    .offset(
                        y = (-2).dp
                    ),
                text = time,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
