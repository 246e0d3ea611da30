/*
 * Renders a white rounded card that summarises a store's unfinished orders on the handover detail
 * screen. The card has a title row with a short accent bar, followed by two rows that each show a
 * label, an order count and an amount. The public composable reads the counts and amounts from a
 * nullable EndTurnDetail and passes them to the private row composable as plain values. When
 * detail is null, each row shows 0 and 0.0, so the card still lays out before any data arrives.
 */
package com.talvilia.business.handover.detail

import androidx.compose.foundation.background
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

@Composable
fun HandoverDetailNotSettledStatistics(detail: EndTurnDetail?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, shape = RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {
        HandoverDetailNotSettledStatisticsTitle()
        // The first row pairs notSettledOrderCount with allNotSettledAmount, and the second row
        // pairs the back-order count with its own amount. Each field falls back to zero
        // separately.
        HandoverDetailNotSettledStatisticsItem("未结账订单", detail?.notSettledOrderCount ?: 0, detail?.allNotSettledAmount ?: 0.0)
        HandoverDetailNotSettledStatisticsItem("反结未完成订单", detail?.notSettledBackOrderCount ?: 0, detail?.notSettledBackOrderAmount ?: 0.0)
    }
}

@Composable
private fun HandoverDetailNotSettledStatisticsTitle() {
    Row(
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The Divider is only 2dp wide and 12dp tall, so it draws as a vertical accent bar in the
        // theme colour beside the title.
        Divider(
            modifier = Modifier
                .width(2.dp)
                .height(12.dp),
            color = Color.theme)

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            "门店未完成订单统计",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
    }
}

@Composable
private fun HandoverDetailNotSettledStatisticsItem(
    name: String,
    count: Int,
    amount: Double
) {
    Row(
        modifier = Modifier
            .height(24.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // Each of the three texts has weight 1f, so the row splits into equal thirds. Start,
        // Center and End alignment put the label, count and amount at the left, middle and right.
        Text(
            name,
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )

        Text(
            "${count}单",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )

        // Only the amount goes through AmountUtil.changeF2Y before its suffix is added. The count
        // is printed as given.
        Text(
            "${AmountUtil.changeF2Y(amount)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
    }
}
