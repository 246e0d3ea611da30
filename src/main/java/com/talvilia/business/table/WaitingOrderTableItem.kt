/*
 * Draws a fixed-proportion green card with white text for a table that has not ordered yet, built
 * only from its parameters and holding no state. The top row gives the left column 70% of the
 * width for the table number and a fixed label, and a weighted spacer pushes
 * TableRightTopLogoComponent to the right edge; the four flags and unionTableSeq are passed to it
 * as they are. A weighted spacer between the rows pins the bottom row to the card's lower edge,
 * with the guest-count group at the left and the time group at the right.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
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
import com.talvilia.business.base.config.greenColor
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_remain_time
import com.talvilia.table.generated.resources.ic_table_user_white
import org.jetbrains.compose.resources.painterResource

// Waiting-order table card: table number, waiting label, guest count and time.
@Composable
fun WaitingOrderTableItem(
    tableNo: String,
    customerCount: String,
    showUnionLogo: Boolean = false,
    showMemberLogo: Boolean = false,
    showSettleBackLogo: Boolean = false,
    showScanCodeLogo: Boolean = false,
    unionTableSeq: Int? = null,
    time: String
) {
    // The height follows the width the parent gives: a 167dp-wide card is 120dp tall. Padding
    // comes after background, so the green fills the whole shape and the content sits 13dp in from
    // the rounded edge.
    Column(
        modifier = Modifier
            .aspectRatio(167f / 120f)
            .background(
                color = greenColor, shape = RoundedCornerShape(7.dp)
            )
            .padding(13.dp)
    ) {
        Row {
            // Capping this column at 70% of the row keeps a long table number from pushing into
            // the logo area. Such a number ellipsizes on one line instead.
            Column(modifier = Modifier.fillMaxWidth(0.7f)) {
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
                // The offset moves only where the label is drawn, 2dp upward. It leaves the
                // measured size alone, so the 9dp gap and the row height stay the same.
                Text(
                    text = "待下单",
                    modifier = Modifier.offset(y = (-2).dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // A Row measures weighted children after the others, so this spacer takes whatever
            // width the text column and the logos leave, which pins the logos to the right.
            Spacer(modifier = Modifier.weight(1f))
            TableRightTopLogoComponent(
                showUnionLogo = showUnionLogo,
                showMemberLogo = showMemberLogo,
                showSettleBackLogo = showSettleBackLogo,
                showScanCodeLogo = showScanCodeLogo,
                unionTableSeq = unionTableSeq
            )
        }
        // The aspect ratio fixes the card's height, so this spacer absorbs the leftover vertical
        // space and keeps the bottom row flush with the bottom padding.
        Spacer(modifier = Modifier.weight(1f))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // 用餐人数
            Icon(
                modifier = Modifier.size(13.dp),
                painter = painterResource(Res.drawable.ic_table_user_white),
                contentDescription = ""
            )
            Spacer(modifier = Modifier.width(3.dp))
            // The -2dp offset raises the 12sp text to line up visually with the 13dp icon, without
            // changing the row's measured height.
            Text(
                modifier = Modifier.offset(y = (-2).dp),
                text = customerCount,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // This spacer splits the bottom row, leaving guest count at the left and time at the
            // right. Each text stays on one line and ellipsizes when it runs out of room.
            Spacer(modifier = Modifier.weight(1f))
            Icon(
                modifier = Modifier.size(13.dp),
                painter = painterResource(Res.drawable.ic_table_remain_time),
                contentDescription = ""
            )
            Spacer(modifier = Modifier.width(3.dp))
            // Like the guest-count text, the -2dp offset aligns this text with the time icon.
            Text(
                modifier = Modifier.offset(y = (-2).dp),
                text = time,
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
