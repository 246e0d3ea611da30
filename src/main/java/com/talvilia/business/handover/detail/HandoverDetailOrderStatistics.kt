/*
 * Renders a white rounded card of order statistics for an EndTurnDetail. The card holds a title
 * row with a theme-colored bar, then one row per entry of orderStatisticsList, shown in list
 * order. Each row shows three values: orderType_2, orderCount followed by 单, and orderAmount
 * passed through AmountUtil.changeF2Y followed by 元.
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
fun HandoverDetailOrderStatistics(detail: EndTurnDetail?) {
    // Padding comes after background in the modifier chain, so the 10dp inset sits inside the
    // white rounded card rather than around it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {
        HandoverDetailOrderStatisticsTitle()

        Column {
            // Falls back to an empty list, so a null detail or a null list produces only the title
            // and no item rows, without throwing.
            val orderStatistics = detail?.orderStatisticsList ?: emptyList()
            orderStatistics.forEach {
                HandoverDetailOrderStatisticsItem(it)
            }
        }
    }
}

@Composable
private fun HandoverDetailOrderStatisticsTitle() {
    // The fixed 40dp height sets the title row's size regardless of text metrics, and the bar and
    // text are centered vertically within it.
    Row(
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 标题栏的竖条
        Divider(
            color = Color.theme,
            modifier = Modifier
                .width(2.dp)
                .height(12.dp)
        )
        // Puts a 10dp gap between the vertical bar and the title text.
        Spacer(modifier = Modifier.width(10.dp))
        // 标题栏文字
        Text(
            text = "订单统计",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp,
            color = Color.textBlack
        )
    }
}

@Composable
private fun HandoverDetailOrderStatisticsItem(item: EndTurnDetail.OrderStatistics) {
    // Each row is 24dp tall. Every text has weight 1f, so each column gets one third of the row
    // width, aligned start, center and end respectively.
    Row(
        modifier = Modifier
            .height(24.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 订单类型
        Text(
            text = item.orderType_2,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            textAlign = TextAlign.Start,
            color = Color.textBlack,
            modifier = Modifier.weight(1f)
        )

        // 订单数量
        Text(
            text = "${item.orderCount}单",
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            textAlign = TextAlign.Center,
            color = Color.textBlack,
            modifier = Modifier.weight(1f)
        )

        // 订单金额
        Text(
            text = AmountUtil.changeF2Y(item.orderAmount) + "元",
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp,
            textAlign = TextAlign.End,
            color = Color.textBlack,
            modifier = Modifier.weight(1f)
        )
    }
}
