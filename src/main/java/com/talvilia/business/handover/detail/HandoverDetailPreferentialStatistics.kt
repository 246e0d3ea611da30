/*
 * Renders a white rounded card that lists discount statistics taken from an EndTurnDetail, under a
 * fixed heading. The public composable draws the private title and then one private item row per
 * statistics entry, in list order. A null detail, a null list or an empty list all lead to one
 * placeholder entry, so the card never shows with no rows. Each row shows the type description,
 * the count and the amount in three equal columns.
 */
package com.talvilia.business.handover.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme

/**
 * Accepts a nullable detail, so callers can render the card before any detail data is available.
 */
@Composable
fun HandoverDetailPreferentialStatistics(
    detail: EndTurnDetail?
) {
    // The background is applied before the padding, so the white rounded shape also fills the 10
    // dp padded border; swapping the two would leave that border transparent.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {
        HandoverDetailPreferentialStatisticsTitle()
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Without statistics a single placeholder row is shown
            (detail?.preferentialStatisticsList?.takeIf { it.isNotEmpty() } ?: listOf(
                EndTurnDetail.PreferentialStatistics(discountCount = 0, discountSum = 0.0, discountTypeDesc = "-")
            )).forEach {
                // For the placeholder, the row shows "-", then a count of 0 with its suffix, then
                // a zero sum passed through AmountUtil.
                HandoverDetailPreferentialStatisticsItem(it)
            }
        }
    }
}

@Composable
private fun HandoverDetailPreferentialStatisticsTitle() {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(40.dp)
            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
    ) {
        // Width and height override the Divider's normal full-width line, so it draws a 2 by 12 dp
        // vertical bar in the theme colour beside the heading.
        Divider(
            color = Color.theme,
            modifier = Modifier
                .width(2.dp)
                .height(12.dp)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "优惠统计",
            color = Color.textBlack,
            fontSize = 16.sp,
            lineHeight = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun HandoverDetailPreferentialStatisticsItem(item: EndTurnDetail.PreferentialStatistics) {
    // The row height is fixed at 24 dp, so text that wraps in any column can be clipped.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(24.dp)
            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 0.dp)
    ) {
        // Each of the three Texts takes weight 1f, giving every column one third of the row.
        // Start, Center and End alignment then place the values at the left, middle and right.
        Text(
            text = item.discountTypeDesc,
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            modifier = Modifier.weight(1f)
        )
        Text(
            text = "${item.discountCount}单",
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.weight(1f)
        )
        // discountSum is passed through AmountUtil.changeF2Y before the unit suffix is added, so
        // the number shown depends on that conversion.
        Text(
            text = "${AmountUtil.changeF2Y(item.discountSum)}元",
            color = Color.textBlack,
            fontSize = 14.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(1f)
        )
    }
}
