/*
 * Renders a white card of on-credit statistics taken from an EndTurnDetail, with a heading row
 * followed by two label/value rows for count and amount. The public composable reads the nested
 * statistics and formats the values, while the two private composables only lay out rows. A null
 * detail or a null statistics object still renders the full card, with both values built from 0.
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

@Composable
fun HandoverDetailOnCreditStatistics(
    detail: EndTurnDetail?
) {
    // The background is applied before the padding, so the white rounded shape also covers the
    // 10dp inset; swapping the two would leave the padded edge uncoloured.
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        HandoverDetailOnCreditStatisticsTitle()
        // A missing detail or statistics object falls back to 0, so a count of 3 shows as "3笔" and
        // a null shows as "0笔".
        HandoverDetailOnCreditStatisticsItem("挂账笔数", "${detail?.turnDetailOnCreditStatistics?.onCreditPaymentCount ?: 0}笔")
        // The amount goes through AmountUtil.changeF2Y before the 元 suffix is appended; a null
        // value also ends up as changeF2Y(0).
        HandoverDetailOnCreditStatisticsItem("挂账金额", "${AmountUtil.changeF2Y(detail?.turnDetailOnCreditStatistics?.onCreditPaymentAmount ?: 0)}元")
    }
}

@Composable
private fun HandoverDetailOnCreditStatisticsTitle(){
    Row (
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 10.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        // A Divider 2dp wide and 12dp tall serves as a vertical accent bar in the theme colour,
        // followed by a 10dp gap before the heading text.
        Divider(
            modifier = Modifier
                .width(2.dp)
                .height(12.dp),
            color = Color.theme
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "挂账统计",
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 16.sp
        )
    }
}

@Composable
private fun HandoverDetailOnCreditStatisticsItem(
    name: String,
    text: String
){
    Row (
        modifier = Modifier
            .height(24.dp)
            .padding(horizontal = 10.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Both texts take weight 1f, so they split the row's width evenly; the name aligns to the
        // start of its half and the value to the end of its half.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            lineHeight = 14.sp
        )
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            lineHeight = 14.sp
        )
    }
}
