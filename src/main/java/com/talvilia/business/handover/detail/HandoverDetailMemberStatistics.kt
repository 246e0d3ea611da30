/*
 * Renders a white, rounded card of member statistics taken from an EndTurnDetail: a title row,
 * then one block per entry in membershipStatistics. The block layout is chosen by operateType: 0
 * gets a register block, 1 gets a consumption block, and any other value gets the generic block.
 * Each block is a bold 40dp header followed by SubItem rows that put a label on the left and a
 * value on the right. Nothing is remembered between recompositions; every value is read straight
 * from the detail passed in.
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme

@Composable
fun HandoverDetailMemberStatistics(detail: EndTurnDetail?) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {
        HandoverDetailMemberStatisticsTitle()
        Column(Modifier) {
            // A null detail or a null list both fall back to an empty list, so the card then shows
            // only its title.
            val memberStatistics = detail?.membershipStatistics ?: emptyList()

            // Entries render in list order with no sorting or de-duplication, so a repeated entry
            // is drawn twice.
            memberStatistics.forEach {
                // For example, operateType 0 goes to the register block, 1 to the consumption
                // block, and 2, 3 or any other value to the generic block.
                when (it.operateType) {
                    0 -> HandoverDetailMemberStatisticsVipRegisterItem(it)
                    1 -> HandoverDetailMemberStatisticsVipConsumptionItem(it)
                    else -> HandoverDetailMemberStatisticsItem(it)
                }
            }
        }


    }
}

@Composable
private fun HandoverDetailMemberStatisticsTitle() {
    Row(
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A Divider sized 2dp wide by 12dp tall, in the theme colour, serves as a vertical accent
        // bar before the heading text.
        Divider(
            modifier = Modifier
                .width(2.dp)
                .height(12.dp),
            color = Color.theme
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "会员统计",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
    }
}

@Composable
private fun HandoverDetailMemberStatisticsItem(item: EndTurnDetail.MembershipStatistics) {
    Column(Modifier.padding(horizontal = 10.dp)) {
        Text(
            text = item.labelStr,
            Modifier
                .height(40.dp)
                .wrapContentSize(),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp
        )
        HandoverDetailMemberStatisticsSubItem("-${item.operateStr}笔数", "${item.operateCount}笔")
        // Only operateType 2 is labelled 收款 here; any other type that reaches this block, such as
        // 3, is labelled 退款. Types 0 and 1 never reach this block because of the dispatch in the
        // card.
        val title = if (item.operateType == 2) "收款" else "退款"
        // Each amount is passed through AmountUtil.changeF2Y and then has 元 appended; the count
        // row instead appends 笔 to the raw operateCount.
        HandoverDetailMemberStatisticsSubItem(
            "-${item.operateStr}$title",
            "${AmountUtil.changeF2Y(item.operateAmount)}元"
        )
        HandoverDetailMemberStatisticsSubItem(
            "-储值余额变动",
            "${AmountUtil.changeF2Y(item.principalAmount)}元"
        )
        HandoverDetailMemberStatisticsSubItem(
            "-赠送余额变动",
            "${AmountUtil.changeF2Y(item.giftAmount)}元"
        )
    }
}

/**
 * Shows only how many operations there were. operateAmount, principalAmount and giftAmount are not
 * displayed.
 */
@Composable
private fun HandoverDetailMemberStatisticsVipRegisterItem(item: EndTurnDetail.MembershipStatistics) {
    Column(Modifier.padding(horizontal = 10.dp)) {
        // Uses a fixed heading instead of labelStr, unlike the other two block layouts.
        Text(
            text = "会员开卡",
            Modifier
                .height(40.dp)
                .wrapContentSize(),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp
        )
        HandoverDetailMemberStatisticsSubItem("-${item.operateStr}", "${item.operateCount}笔")
    }
}

@Composable
private fun HandoverDetailMemberStatisticsVipConsumptionItem(item: EndTurnDetail.MembershipStatistics) {
    Column(Modifier.padding(horizontal = 10.dp)) {
        Text(
            text = item.labelStr,
            Modifier
                .height(40.dp)
                .wrapContentSize(),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 14.sp
        )
        // Uses fixed labels and never reads operateStr or operateAmount, only the count and the
        // two balance amounts.
        HandoverDetailMemberStatisticsSubItem("-会员消费笔数", "${item.operateCount}笔")
        HandoverDetailMemberStatisticsSubItem(
            "-储值余额消费",
            "${AmountUtil.changeF2Y(item.principalAmount)}元"
        )
        HandoverDetailMemberStatisticsSubItem(
            "-赠送余额消费",
            "${AmountUtil.changeF2Y(item.giftAmount)}元"
        )
    }
}

@Composable
private fun HandoverDetailMemberStatisticsSubItem(left: String, right: String) {
    Row(
        Modifier.height(24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all the width the value text leaves, so the value sits at the
        // right edge and a long label is squeezed before the value is.
        Text(
            text = left,
            Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp
        )
        Text(
            text = right, color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 14.sp
        )
    }
}
