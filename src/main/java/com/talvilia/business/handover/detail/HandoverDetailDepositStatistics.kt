/*
 * Draws a white rounded card of deposit statistics for an end-of-turn detail: a title row, then
 * one row per entry in the detail's deposit statistics list. The public composable passes each
 * entry to the private item composable, which shows its name, count and amount. No state is shared
 * between them, and they are only called during composition.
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
import com.talvilia.business.base.util.getTextBlack
import com.talvilia.business.base.util.getTheme

@Composable
fun HandoverDetailDepositStatistics(detail: EndTurnDetail?) {
    // A null detail or a null list both fall back to an empty list, so the card then shows just
    // the title with no rows.
    val depositStatisticsList = detail?.depositStatisticsList ?: listOf()
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {
        HandoverDetailDepositStatisticsTitle()
        Column {
            // Rows appear in list order, and a repeated entry is drawn as its own row, since
            // nothing here filters or merges entries.
            depositStatisticsList.forEach { item ->
                HandoverDetailDepositStatisticsItem(item)
            }
        }
    }
}

/**
 * 订金统计 - title
 */
@Composable
private fun HandoverDetailDepositStatisticsTitle() {
    Row(
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A 2dp-wide, 12dp-tall divider in the theme colour acts as a short vertical accent bar in
        // front of the title, not as a horizontal rule.
        Divider(
            modifier = Modifier
                .width(2.dp)
                .height(12.dp),
            color = Color.getTheme()
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "订金统计",
            color = Color.getTextBlack(),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
    }
}

/**
 * 订金统计 - 列表item
 */
@Composable
private fun HandoverDetailDepositStatisticsItem(item: EndTurnDetail.DepositStatistics) {
    // The three texts in this 24dp row each have weight 1f, so they split the width into equal
    // thirds. With start, center and end alignment they line up as three columns across all the
    // rows.
    Row(
        modifier = Modifier
            .height(24.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = item.name,
            modifier = Modifier.weight(1f),
            color = Color.getTextBlack(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            textAlign = TextAlign.Start
        )
        // The count is shown with the 单 suffix appended, so a count of 3 shows as "3单".
        Text(
            text = "${item.count}单",
            modifier = Modifier.weight(1f),
            color = Color.getTextBlack(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            textAlign = TextAlign.Center
        )
        // The raw amount goes through AmountUtil.changeF2Y and then gets the 元 suffix, so no
        // formatting happens in this file.
        Text(
            text = "${AmountUtil.changeF2Y(item.amount)}元",
            modifier = Modifier.weight(1f),
            color = Color.getTextBlack(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            textAlign = TextAlign.End
        )
    }
}
