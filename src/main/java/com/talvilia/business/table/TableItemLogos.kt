/*
 * Renders the small rounded badges stacked in a table card's top-right corner.
 * TableRightTopLogoComponent checks four flags in a fixed order (union, settle-back, scan-code,
 * member) and draws a TableSingleLogo for each flag that is set. Each badge except the member
 * badge is followed by a 2 dp gap. The member badge is always drawn last, and with every flag
 * false the column is empty.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.goldColor

/**
 * Draws one badge: centered text in a fixed 37 dp wide box with a 3 dp rounded background.
 */
@Composable
fun TableSingleLogo(
    text: String,
    textColor: Color,
    backgroundColor: Color
) {
    // Background comes before padding and width, so the colored area includes the 1 dp vertical
    // padding; text wider than 37 dp wraps onto more 14 sp lines.
    Text(
        text = text,
        modifier = Modifier
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(3 .dp)
            ).padding(vertical = 1.dp)
            .width(37.dp),
        color = textColor,
        fontSize = 11.sp,
        textAlign = TextAlign.Center,
        lineHeight = 14.sp
    )
}

@Composable
fun TableRightTopLogoComponent(
    showUnionLogo: Boolean = false,
    showMemberLogo: Boolean = false,
    showSettleBackLogo: Boolean = false,
    showScanCodeLogo: Boolean = false,
    unionTableSeq: Int? = null
) {
    // fillMaxWidth with Alignment.End keeps every badge against the right edge of the parent.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        // 联台标志
        if (showUnionLogo) {
            // With unionTableSeq 3 the label reads "联-3"; null gives the bare "联".
            TableSingleLogo(
                text = if (unionTableSeq != null) "联-$unionTableSeq" else "联",
                textColor = darkRedColor,
                backgroundColor = Color.White
            )
            // The gap is added even when no later badge is shown, leaving 2 dp trailing below.
            Spacer(modifier = Modifier.height(2.dp))
        }

        // 反结账标志
        if (showSettleBackLogo) {
            TableSingleLogo(
                text = "反结账",
                textColor = darkRedColor,
                backgroundColor = Color.White
            )
            Spacer(modifier = Modifier.height(2.dp))
        }

        // 扫码标志
        if (showScanCodeLogo) {
            TableSingleLogo(
                text = "扫码",
                textColor = darkRedColor,
                backgroundColor = Color.White
            )
            Spacer(modifier = Modifier.height(2.dp))
        }

        // 会员标志
        if (showMemberLogo) {
            // Inverted colors: white text on gold, unlike the dark red on white badges above.
            TableSingleLogo(
                text = "会员",
                textColor = Color.White,
                backgroundColor = goldColor
            )
            // 会员标签作为右上角最底部的元素，不需要添加Spacer
        }
    }
}
