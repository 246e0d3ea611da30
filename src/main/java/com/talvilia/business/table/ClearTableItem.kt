/*
 * Draws the card of a table waiting to be cleared. Every value arrives as a ready string, except
 * the logo flags and unionTableSeq, which are passed on to TableRightTopLogoComponent. The card is
 * one column. Its top row holds the table number and status on the left and the logos on the
 * right. A weighted spacer follows, then a bottom row with the customer count on the left and the
 * time on the right.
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

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_remain_time
import com.talvilia.table.generated.resources.ic_table_user_white
import org.jetbrains.compose.resources.painterResource

/*
 * Card for a table waiting to be cleared: table number, customer count,
 * time and the top-right logos.
 */
@Composable
fun ClearTableItem(
    tableNo: String,
    customerCount: String,
    showUnionLogo: Boolean = false,
    showMemberLogo: Boolean = false,
    showSettleBackLogo: Boolean = false,
    showScanCodeLogo: Boolean = false,
    unionTableSeq: Int? = null,
    time: String
) {
    // The 1.3916667 width-to-height ratio makes the height depend on the width the parent gives,
    // so the two weighted spacers below split whatever height remains; with a width of 0 the card
    // has no height.
    Column(
        modifier = Modifier
            .aspectRatio(TABLE_ITEM_SIZE_RADIO)
            .background(mainThemeColor, RoundedCornerShape(7.dp))
            .padding(13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weighted spacer inside makes this row span the card's width, which puts the logos at
        // the right edge.
        Row (
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 左上角顶部
            Column (
                modifier = Modifier.fillMaxWidth(0.7f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Limiting the table number to one line with an ellipsis keeps a long number from
                // pushing the status label down.
                Text(
                    text = tableNo,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // A fixed 9 dp gap separates the table number from the status label.
                Spacer(modifier = Modifier.height(9.dp))
                // The -2 dp offset moves only where the text is drawn, not its layout, so the 9 dp
                // spacer above still sets the spacing.
                Text(
                    text = "待清台",
                    modifier = Modifier.offset(y = (-2).dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // The table number column takes 70% of the row width, and the logos get what this
            // spacer leaves after their own size.
            Spacer(modifier = Modifier.weight(1f))
            //右上角顶部
            TableRightTopLogoComponent(
                showUnionLogo, showMemberLogo, showSettleBackLogo, showScanCodeLogo, unionTableSeq
            )
        }
        // This weighted spacer pushes the bottom row to the card's bottom edge; it works only
        // because the aspect ratio gives the column a fixed height.
        Spacer(modifier = Modifier.weight(1f))
        //左下角底部
        Row (
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The empty content description gives screen readers no label for the icon; the count
            // text beside it carries the meaning.
            Icon(
                painter = painterResource(Res.drawable.ic_table_user_white),
                contentDescription = "",
                modifier = Modifier.size(13.dp)
            )
            // A fixed 3 dp gap separates the person icon from the count, the same gap as before
            // the time.
            Spacer(modifier = Modifier.width(3.dp))
            // The text and icons share the same -2 dp upward shift, which lines up the 12 sp text
            // with the 13 dp icons.
            Text(
                text = customerCount,
                modifier = Modifier.offset(y = (-2).dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            //右下角底部
            Spacer(modifier = Modifier.weight(1f))
            // The spacer before this icon takes the free width, so the time icon and the time sit
            // at the right edge of the bottom row, while the count stays on the left.
            Icon(
                painter = painterResource(Res.drawable.ic_table_remain_time),
                contentDescription = "",
                modifier = Modifier.size(13.dp)
            )
            // A fixed 3 dp gap separates the time icon from the time text.
            Spacer(modifier = Modifier.width(3.dp))
            // The time is shown as given, on one line, and is cut with an ellipsis when it runs
            // out of room.
            Text(
                text = time,
                modifier = Modifier.offset(y = (-2).dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
