/*
 * Draws one free-table card in Compose: a rounded white box whose height follows its width, with
 * the table number at the top, a fixed status label in the theme color beneath it, and a grey
 * person icon with the customer count pinned to the bottom edge. Callers pass both values as
 * ready-made strings, and nothing here parses or checks them.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
import com.talvilia.business.base.config.greyTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.table.generated.resources.Res
import com.talvilia.table.generated.resources.ic_table_user_grey
import org.jetbrains.compose.resources.painterResource

// Width-to-height ratio of a table item.
const val TABLE_ITEM_SIZE_RADIO = 1.3916667f

@Composable
fun EmptyTableItem(tableNo: String, customerCount: String) {
    // aspectRatio derives the height from the width the parent gives. At 167dp wide the card is
    // 167 / 1.3916667 ≈ 120dp tall, which leaves a 141 × 94dp content area inside the 13dp
    // padding.
    Column(
        modifier = Modifier.aspectRatio(TABLE_ITEM_SIZE_RADIO).background(Color.White, RoundedCornerShape(7.dp))
            .padding(13.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A single line with ellipsis keeps a long table number from pushing the rows below it out
        // of the fixed-height card.
        Text(
            text = tableNo,
            modifier = Modifier,
            color = Color.Black,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Monospace,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Spacer(modifier = Modifier.height(9.dp))
        // The -2dp offset only moves where this text is drawn, not its layout slot, so the spacing
        // to the rows below stays the same.
        Text(
            text = "空闲",

            modifier = Modifier.offset(y = (-2).dp),
            color = mainThemeColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        // The card's height is bounded, so this weighted spacer takes all leftover height and pins
        // the customer row to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                painter = painterResource(Res.drawable.ic_table_user_grey),
                contentDescription = "",
                modifier = Modifier.size(13.dp)
            )
            Spacer(modifier = Modifier.width(3.dp))

            // The count is shown exactly as passed, followed by the suffix, so an empty string
            // shows only the suffix.
            Text(
                text = customerCount + "人",
                modifier = Modifier.offset(y = (-2).dp),
                color = greyTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
