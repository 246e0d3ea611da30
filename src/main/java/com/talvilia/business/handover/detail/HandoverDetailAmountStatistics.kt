/*
 * Renders the shift-handover payment statistics card from one EndTurnDetail: a title row with the
 * overall count and settled amount, a column header row, one row per CurrentTurnTotal entry, and a
 * closing total row. The four private composables are called in that fixed top-to-bottom order
 * inside one white rounded Column. The header and total rows carry the top and bottom rounded
 * corners, so the rows read as a single table. All table rows share the same column weights and
 * alignments, so a change to one row must be copied to the others. A null detail renders zero
 * counts and amounts in the title and total rows, plus one default-constructed entry row.
 */
package com.talvilia.business.handover.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.changeWork.EndTurnDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme

/**
 * 标题：交接班明细收款统计模块组件
 **/
@Composable
fun HandoverDetailAmountStatistics(detail: EndTurnDetail?) {
    //模块
    Column(
        modifier = Modifier
            .wrapContentSize()
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp)
    ) {
        //标题
        HandoverDetailAmountStatisticsTitle(detail)
        //标签
        HandoverDetailAmountStatisticsLabel()
        //明细列表
        val list = if (detail?.currentTurnTotalList.isNullOrEmpty()) {
            // When the detail is null or its list is null or empty, a single default
            // CurrentTurnTotal is shown so the table keeps one body row between header and total;
            // the columns the total row sums from the real list get nothing from this placeholder.
            listOf(EndTurnDetail.CurrentTurnTotal())
        } else {
            // The preceding check already excludes null, so this elvis fallback only gives the
            // expression a non-null List type for the loop.
            detail?.currentTurnTotalList ?: listOf(EndTurnDetail.CurrentTurnTotal())
        }
        Column {
            // Rows are emitted in list order, one HandoverDetailAmountStatisticsItem per entry,
            // with no key.
            for (item in list) {
                HandoverDetailAmountStatisticsItem(item)
            }
        }
        //合计
        HandoverDetailAmountStatisticsTotalItem(detail)
    }
}

/**
 * 标题：本班次收款统计
 **/
@Composable
private fun HandoverDetailAmountStatisticsTitle(detail: EndTurnDetail?) {
    // Fixed 40dp row; the 2dp by 12dp theme-colored Divider acts as a vertical accent bar before
    // the heading.
    Row(
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Divider(
            modifier = Modifier
                .width(2.dp)
                .height(12.dp),
            color = Color.theme
        )
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = "本班次收款统计",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
        Spacer(modifier = Modifier.width(15.dp))
        // A null detail or null totalCount falls back to 0, e.g. totalCount 3 gives 共3笔;
        // settledAmount likewise defaults to 0.0 before formatting.
        val countText = "共${detail?.totalCount ?: 0}笔"
        val countAmount = detail?.settledAmount ?: 0.0
        // Count and amount share one Text separated by a space, with the amount passed through
        // AmountUtil.changeF2Y and suffixed with 元.
        val text = "$countText ${AmountUtil.changeF2Y(countAmount)}元"
        Text(
            text = text,
            color = Color.textLightGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp
        )
    }
}

/**
 * 标题：标签
 **/
@Composable
private fun HandoverDetailAmountStatisticsLabel() {
    // The header row takes the top rounded corners of the table block and the total row takes the
    // bottom ones, while the entry rows between them have no background of their own.
    Row(
        modifier = Modifier
            .height(40.dp)
            .background(
                Color.black10,
                RoundedCornerShape(
                    topStart = 4.dp,
                    topEnd = 4.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Column weights are 2,2,2,1,1,1,1, eleven in total, so each of the first three columns
        // gets 2/11 of the row width and each of the last four gets 1/11; the entry and total rows
        // use the same weights so the columns line up.
        Text(
            text = "收款方式",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "收款笔数",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "收款小计",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        // This column is start-aligned like the first three, while the last three columns are
        // end-aligned; the entry and total rows follow the same split.
        Text(
            text = "营业收入",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "会员充值",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
        Text(
            text = "挂账还款",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
        Text(
            text = "订金收退",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
    }
}

/**
 * 标题：明细项
 **/
@Composable
private fun HandoverDetailAmountStatisticsItem(item: EndTurnDetail.CurrentTurnTotal) {
    // Each entry row reads only fields of its own CurrentTurnTotal, and every amount goes through
    // AmountUtil.changeF2Y with 元 appended.
    Row(
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The payment method label comes from the entry's own convertPayMethodText.
        Text(
            text = item.convertPayMethodText(),
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "${item.payCount}笔",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "${AmountUtil.changeF2Y(item.payAmountSum)}元",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "${AmountUtil.changeF2Y(item.operatingIncome)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "${AmountUtil.changeF2Y(item.rechargeIncome)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
        Text(
            text = "${AmountUtil.changeF2Y(item.onCreditRepaymentAmount)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
        Text(
            text = "${AmountUtil.changeF2Y(item.depositIncome)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
    }
}

/**
 * 标题：合计
 **/
@Composable
private fun HandoverDetailAmountStatisticsTotalItem(detail: EndTurnDetail?) {
    Row(
        modifier = Modifier
            .height(40.dp)
            .background(
                Color.black10,
                RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomStart = 4.dp,
                    bottomEnd = 4.dp
                )
            )
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The total row mixes sources: the count, operating income and recharge columns read
        // detail-level totals, while the subtotal, repayment and deposit columns are summed here
        // over currentTurnTotalList.
        Text(
            text = "合计",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        // Shows detail.totalCount rather than a sum of the entries' payCount, and 0 when it is
        // absent.
        Text(
            text = "${detail?.totalCount ?: 0}笔",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        // Sums payAmountSum as a Double over the list; a null detail or null list leaves 0.0, e.g.
        // entries of 1200.0 and 300.0 give 1500.0.
        var total = 0.0
        detail?.currentTurnTotalList?.forEach {
            total += it.payAmountSum
        }
        Text(
            text = "${AmountUtil.changeF2Y(total)}元",
            modifier = Modifier.weight(2f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        // Detail-level operating income, 0.0 when the detail or the field is null.
        Text(
            text = "${AmountUtil.changeF2Y(detail?.totalOperatingIncome ?: 0.0)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = "${AmountUtil.changeF2Y(detail?.totalRechargeIncome ?: 0.0)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )

        // Integer accumulator in which a null repayment counts as 0, e.g. 500, null and 200 sum to
        // 700.
        var creditRepayment = 0
        detail?.currentTurnTotalList?.forEach {
            creditRepayment += it.onCreditRepaymentAmount ?: 0
        }

        // creditRepayment is an Int, so this changeF2Y call takes an Int where the subtotal call
        // above takes a Double.
        Text(
            text = "${AmountUtil.changeF2Y(creditRepayment)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
        // Same null-as-zero summing for deposit income, starting from Int 0, so an empty or
        // missing list shows the formatted zero.
        var depositIncome=0
        detail?.currentTurnTotalList?.forEach {
            depositIncome += it.depositIncome ?: 0
        }
        Text(
            text = "${AmountUtil.changeF2Y(depositIncome)}元",
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
    }
}
