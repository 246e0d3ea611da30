/*
 * Renders a bordered table of shift-handover log entries: a fixed header row, then either an
 * empty-state placeholder or a scrolling list with one row per TurnLogItem. HandoverLogsTurnTable
 * takes the list and the view model from its caller and passes the same view model to every row.
 * Each row offers two actions. Reprinting a handover slip goes through the view model. Opening the
 * detail page builds a route with RouterUrls and hands it straight to FSNavigatorManager. The
 * header and the rows rely on matching column weights so that labels line up with cells.
 */
package com.talvilia.business.handover.log

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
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

import com.talvilia.business.base.data.model.bean.changeWork.TurnLogItem
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.handover.generated.resources.Res
import com.talvilia.handover.generated.resources.handover_no_msg

import org.jetbrains.compose.resources.painterResource

/**
 * Draws the table inside a 1dp border with 4dp rounded corners, and the caller's modifier decides
 * its size. The header row is shown even when there are no logs.
 */
@Composable
fun HandoverLogsTurnTable(
    viewModel: HandoverLogsViewModel,
    logs: List<TurnLogItem>,
    modifier: Modifier
) {
    Column(
        modifier = modifier.border(
            1.dp, Color.black10, RoundedCornerShape(4.dp)
        )
    ) {
        HandoverLogsContentListTurnLogLabel()
        // For an empty list the placeholder takes the place of the list, so no scroll container is
        // created.
        if (logs.isEmpty()) {
            HandoverLogsTurnLogEmpty()
        } else {
            // weight(1f) gives the list only the height left below the 40dp header, so it scrolls
            // inside the border instead of growing past it.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // Rows are addressed by index with no key, so any row state follows the position
                // in the list rather than the log entry.
                items(logs.size) { index ->
                    HandoverLogsContentListTurnLogItem(viewModel, logs[index])
                }
            }
        }
    }
}

/**
 * Empty state that fills the remaining space and centres a 30dp icon above a gray line saying
 * there are no handover records yet.
 */
@Composable
private fun HandoverLogsTurnLogEmpty() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painterResource(Res.drawable.handover_no_msg),
            contentDescription = null,
            modifier = Modifier.size(30.dp, 30.dp)
        )
        Spacer(Modifier.height(30.dp))
        Text(
            text = "暂无交班记录", color = Color.textLightGray, fontSize = 14.sp
        )
    }
}

/**
 * Column weights here are 3,2,2,3,3,2,2,3, which total 20, and they must match those in
 * HandoverLogsContentListTurnLogItem or the headers drift away from their cells. For example, a
 * weight-3 column gets 3/20 of the width left after the 15dp padding on each side.
 */
@Composable
private fun HandoverLogsContentListTurnLogLabel() {
    Row(
        modifier = Modifier
            .height(40.dp)
            .background(Color(0xFFF6F6F6))
            .padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "班次号", modifier = Modifier.weight(3f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "交班人", modifier = Modifier.weight(2f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "交班模式", modifier = Modifier.weight(2f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "开班时间", modifier = Modifier.weight(3f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "交班时间", modifier = Modifier.weight(3f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "本班次收款", modifier = Modifier.weight(2f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            text = "交易异常", modifier = Modifier.weight(2f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold
        )
        // Right-aligned so it sits over the two action links, which the row pushes to the end with
        // Arrangement.End.
        Text(
            text = "操作", modifier = Modifier.weight(3f), color = Color.textBlack, fontSize = 16.sp,
            lineHeight = 16.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End
        )
    }
}

/**
 * One data row followed by a 1dp divider. The row height is fixed at 40dp, so it does not grow
 * with long values.
 */
@Composable
internal fun HandoverLogsContentListTurnLogItem(
    viewModel: HandoverLogsViewModel,
    item: TurnLogItem
) {
    Column {
        Row(
            modifier = Modifier
                .height(40.dp)
                .padding(horizontal = 15.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            // The id and the red cross-day settlement tag share the first, weight-3 cell, so the
            // tag uses up room in that column.
            Row(
                modifier = Modifier.weight(3f),
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = item.id.toString(),
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    color = Color.textBlack
                )
                Spacer(Modifier.width(10.dp))
                // When isCrossSettlementDate is false an empty Text is still laid out, so the cell
                // keeps the same structure in both cases.
                Text(
                    text = if (item.isCrossSettlementDate) "跨日结算" else "",
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    color = Color.Red
                )
            }
            Text(
                text = item.userName,
                modifier = Modifier.weight(2f),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 16.sp,
                color = Color.textBlack
            )
            // The mode column shows the same fixed text on every row, and no field of item changes
            // it.
            Text(
                text = "明交班",
                modifier = Modifier.weight(2f),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 16.sp,
                color = Color.textBlack
            )
            Text(
                text = item.startTime,
                modifier = Modifier.weight(3f),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 16.sp,
                color = Color.textBlack
            )
            Text(
                text = item.endTime,
                modifier = Modifier.weight(3f),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 16.sp,
                color = Color.textBlack
            )
            // settledAmount is converted to Double before AmountUtil.changeF2Y formats it, and the
            // 元 suffix is added here rather than by the util.
            Text(
                text = "${AmountUtil.changeF2Y(item.settledAmount.toDouble())}元",
                modifier = Modifier.weight(2f),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 16.sp,
                color = Color.textBlack
            )
            // A null turnException shows "-" so the cell is not left blank, but an empty string
            // still shows as blank.
            Text(
                text = item.turnException ?: "-",
                modifier = Modifier.weight(2f),
                fontWeight = FontWeight.Medium,
                fontSize = 16.sp,
                lineHeight = 16.sp,
                color = Color.textBlack
            )
            Row(
                modifier = Modifier.weight(3f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "补打交班单",
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    color = Color.theme,
                    modifier = Modifier.clickable {
                        // Sends the reprint request to the view model with this row's id, passing
                        // null as the second argument.
                        viewModel.printerTurnDetail(item.id, null)
                    }
                )

                Spacer(Modifier.width(20.dp))
                Text(
                    text = "查看详情",
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    color = Color.theme,
                    modifier = Modifier.clickable {
                        // isOverDay comes from crossSettlementDateFlag, not from the
                        // isCrossSettlementDate field that drives the red tag. Only a flag of
                        // exactly 1 gives true, so 0 or any other value opens the detail as not
                        // over-day.
                        val url = RouterUrls.Handover.Detail.createUrl(
                            turnId = item.id,
                            isOverDay = item.crossSettlementDateFlag == 1
                        )
                        // Navigation runs straight from the click through the shared navigator,
                        // and the view model plays no part in it.
                        FSNavigatorManager.navigator.navigate(url)
                    }
                )
            }
        }
        // Drawn under every row, the last one included, so the list ends with a divider line.
        Divider(
            modifier = Modifier.height(1.dp)
        )
    }
}
