/*
 * Draws a bordered table of shift records that have not yet been handed over. It has a fixed
 * header row, then either an empty placeholder or a lazy list of rows. Each row shows the record's
 * id, user name, start time and settled amount. Its last cell depends on isSelf: it either
 * navigates to the handover detail route or stores a TurnAuthor in the view model's
 * showLoginAuthorizeDialog state. Header and row cells share the weights 3,3,3,3,2 and the 15dp
 * horizontal padding, so columns only line up while both are changed together.
 */
package com.talvilia.business.handover.log

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import com.talvilia.business.base.data.model.bean.changeWork.UnTurnLogItem
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.navigator.RouterUrls
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black10
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.util.theme
import com.talvilia.handover.generated.resources.Res
import com.talvilia.handover.generated.resources.handover_no_msg
import org.jetbrains.compose.resources.painterResource

@Composable
fun HandoverLogsUnTurnTable(
    viewModel: HandoverLogsViewModel,
    logs: List<UnTurnLogItem>,
    modifier: Modifier
) {
    // The caller's modifier receives the border, so the size and placement given by the caller
    // apply to the whole table, header included.
    Column(
        modifier = modifier.border(
            width = 1.dp,
            color = Color.black10,
            shape = RoundedCornerShape(4.dp)
        )
    ) {
        // The header sits outside the LazyColumn, so it stays fixed while only the rows scroll.
        HandoverLogsUnTurnTableLabel()
        if (logs.isEmpty()) {
            HandoverLogsUnTurnLogEmpty()
        } else {
            // weight(1f) gives the list all height left under the 40dp header, so scrolling
            // happens inside the table rather than growing it.
            LazyColumn(
                modifier = Modifier.weight(1f)
            ) {
                // With key set to null, items are identified by position, so inserting or removing
                // a log moves any per-item state to the neighbouring row.
                items(
                    count = logs.size,
                    key = null,
                    itemContent = { index ->
                        HandoverLogsUnTurnTableItem(viewModel, logs[index])
                    }
                )
            }
        }
    }
}

@Composable
private fun HandoverLogsUnTurnLogEmpty() {
    // fillMaxSize takes the space below the header, and the two arrangements centre the icon and
    // the text both ways.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The icon is decorative, so contentDescription is null and only the text below it is
        // announced.
        Image(
            painterResource(Res.drawable.handover_no_msg),
            contentDescription = null,
            Modifier.size(30.dp, 30.dp)
        )
        Spacer(Modifier.height(30.dp))
        Text(
            text = "暂无未交班记录",
            color = Color.textLightGray,
            fontSize = 14.sp
        )
    }
}

@Composable
private fun HandoverLogsUnTurnTableLabel() {
    // The 2f weight of the last column gives it 2/14 of the width left after padding; the other
    // columns get 3/14 each.
    Row(
        modifier = Modifier
            .height(40.dp)
            .background(Color(0xFFF6F6F6))
            .padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.weight(3f),
            text = "班次号",
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp
        )
        Text(
            modifier = Modifier.weight(3f),
            text = "交班人",
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp
        )
        // This header is centred and the next two are end-aligned, matching how the row cells
        // align, so labels sit over their values.
        Text(
            modifier = Modifier.weight(3f),
            text = "开班时间",
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp,
            textAlign = TextAlign.Center,
        )
        Text(
            modifier = Modifier.weight(3f),
            text = "本班次收款",
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp,
            textAlign = TextAlign.End
        )
        Text(
            modifier = Modifier.weight(2f),
            text = "操作",
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 16.sp,
            textAlign = TextAlign.End
        )
    }
}

@Composable
internal fun HandoverLogsUnTurnTableItem(
    viewModel: HandoverLogsViewModel,
    item: UnTurnLogItem
) = Column {
    // This row uses the header's height, padding and weights but has no background, which sets the
    // header apart from the data rows.
    Row(
        modifier = Modifier.height(40.dp).padding(horizontal = 15.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The id is shown as the shift number and is also the id passed to both actions below.
        Text(
            modifier = Modifier.weight(3f),
            text = item.id.toString(),
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp
        )
        Text(
            modifier = Modifier.weight(3f),
            text = item.userName,
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 16.sp
        )
        Text(
            modifier = Modifier.weight(3f),
            text = item.startTime,
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
        // settledAmount is widened to Double for AmountUtil.changeF2Y, and the unit suffix is
        // appended to the returned string.
        Text(
            modifier = Modifier.weight(3f),
            text = AmountUtil.changeF2Y(item.settledAmount.toDouble()) + "元",
            color = Color.textDarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            lineHeight = 16.sp
        )
        // isSelf alone picks the action: rows owned by the current user open the handover
        // directly, and all others go through authorization first.
        if (item.isSelf) {
            Text(
                modifier = Modifier
                    .weight(2f)
                    .clickable {
                        // The route URL carries the row's id, account and cross-settlement-date
                        // flag, so the detail screen gets what it needs from the URL alone.
                        val url = RouterUrls.Handover.Detail.createUrl(
                            item.id,
                            item.userAccount,
                            item.isCrossSettlementDate
                        )
                        FSNavigatorManager.navigator.navigate(url)
                    },
                text = "去交班",
                color = Color.theme,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.End,
                lineHeight = 16.sp,
            )
        } else {
            Text(
                modifier = Modifier
                    .weight(2f)
                    .clickable {
                        val state = viewModel.viewUiState
                        // A new TurnAuthor is written to the state on every click, even for the
                        // same row, and it carries the same three fields as the direct route, with
                        // the flag renamed to isOverDay.
                        state.showLoginAuthorizeDialog.value = TurnAuthor(
                            turnId = item.id,
                            userAccount = item.userAccount,
                            isOverDay = item.isCrossSettlementDate,
                        )
                    },
                text = "授权交班",
                color = Color(0xFFFF0000),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.End,
                lineHeight = 16.sp,
            )
        }
    }
    // A 1dp divider follows every row, including the last, which sits just above the table's own
    // border.
    Divider(
        modifier = Modifier.height(1.dp)
    )
}
