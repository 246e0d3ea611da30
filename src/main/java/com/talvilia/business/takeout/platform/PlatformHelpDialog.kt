/*
 * Shows a modal help dialog that tells the user how to turn off automatic order acceptance on
 * other devices, as numbered groups of illustrated steps. PlatformHelpDialog flattens its list of
 * groups into one sequence in which each group header comes before its steps, then draws that
 * sequence in a four-column lazy grid. Each entry's span sets how many columns it covers. The when
 * branch hands groups to PlatformHelpGroupItem and steps to PlatformHelpStepItem.
 * buildDefaultItems supplies the fixed default content: four groups, one for each phone or desktop
 * client of two delivery platforms, each with four steps.
 */
package com.talvilia.business.takeout.platform

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvilia.business.base.util.*
import com.talvilia.takeout.generated.resources.*
import org.jetbrains.compose.resources.painterResource

/**
 * The default for helps is evaluated on every call that omits it, so buildDefaultItems rebuilds
 * its list each time the dialog recomposes without an explicit argument. Closing is left to the
 * caller: both the outside-dismiss path and the close icon only invoke onDismissRequest.
 */
@Composable
internal fun PlatformHelpDialog(
    onDismissRequest: () -> Unit,
    helps: List<HelpEntry.Group> = buildDefaultItems(),
) {
    // Turning off the platform default width lets the fixed 800dp width below take effect instead
    // of being capped at the dialog's default width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The grid gets whatever height is left of this 500dp box under the 50dp header row, so
        // taller content scrolls inside the grid.
        Column(
            modifier = Modifier.width(800.dp).height(500.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title takes weight 1f, so it fills the row and pushes the close icon to the far
            // right.
            Row(
                modifier = Modifier.height(50.dp).padding(horizontal = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "如何关闭其他设备自动接单？",
                    modifier = Modifier.weight(1f),
                    color = Color.textBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp
                )
                // clickable comes before padding, so the whole 30dp square responds to taps while
                // the glyph is drawn inset by 5dp on each side.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier.size(30.dp).clickable { onDismissRequest() }.padding(5.dp),
                    tint = Color.black50
                )
            }
            // Each group header is followed by its steps in one flat grid list
            val helpItems = helps.flatMap { listOf(it) + it.steps }
            // With the default data, 4 groups of 1 header plus 4 steps give 20 grid entries.
            // Because there are four fixed columns, a span-1 step shares its row with three others
            // and a span-2 step with one other. As a result, phone-client steps fill one row and
            // desktop-client steps need two.
            LazyVerticalGrid(columns = GridCells.Fixed(4)) {
                // span, contentType and the item content all read from the same flat list by
                // index, so they must stay in step with helpItems.
                items(
                    count = helpItems.size,
                    span = { i -> GridItemSpan(helpItems[i].span) },
                    contentType = { helpItems[it] }
                ) { index ->
                    when (val item = helpItems[index]) {
                        is HelpEntry.Group -> PlatformHelpGroupItem(item)
                        is HelpEntry.Step -> PlatformHelpStepItem(item)
                    }
                }
            }
        }
    }
}

/**
 * The 15dp horizontal padding matches the step items, so header text and step text start at the
 * same inset.
 */
@Composable
internal fun PlatformHelpGroupItem(item: HelpEntry.Group) {
    Text(
        item.title,
        modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
        color = Color.textBlack,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp,
    )
}

/**
 * The image fills the cell width, so a screenshot's displayed size follows its step's span.
 */
@Composable
internal fun PlatformHelpStepItem(item: HelpEntry.Step) {
    Column(modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // This 2dp-wide bar in the theme color serves as the marker in front of each step
            // title.
            Spacer(Modifier.width(2.dp).height(14.dp).background(Color.theme))
            Text(
                item.title,
                modifier = Modifier.padding(5.dp),
                color = Color.textBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 14.sp,
            )
        }
        Text(
            item.desc, modifier = Modifier.padding(vertical = 5.dp),
            color = Color.textDarkGray,
            fontSize = 12.sp,
            lineHeight = 12.sp
        )
        // The 2dp padding is applied before the border, so the rounded outline sits slightly
        // inside the cell edge.
        Image(
            painter = painterResource(item.res), contentDescription = null,
            modifier = Modifier.padding(2.dp).fillMaxWidth()
                .border(1.dp, Color.black10, RoundedCornerShape(4.dp))
        )
    }
}

/**
 * Images follow a takeout_billboard_<group>_<step> naming, with indices starting at zero.
 * Phone-client steps use span 1 and desktop-client steps use span 2, which gives desktop
 * screenshots twice the grid width.
 */
private fun buildDefaultItems() = listOf(
    HelpEntry.Group(
        "一. 关闭美团手机客户端自动接单",
        listOf(
            HelpEntry.Step("第一步", "打开【美团外卖商家端】", Res.drawable.takeout_billboard_0_0, 1),
            HelpEntry.Step("第二步", "进入【我的-订单设置】", Res.drawable.takeout_billboard_0_1, 1),
            HelpEntry.Step("第三步", "进入【自动接单设置】", Res.drawable.takeout_billboard_0_2, 1),
            HelpEntry.Step("第四步", "关闭【自动接单】", Res.drawable.takeout_billboard_0_3, 1),
        )
    ),
    HelpEntry.Group(
        "二. 关闭美团电脑端自动接单",
        listOf(
            HelpEntry.Step("第一步", "打开【美团外卖商家】", Res.drawable.takeout_billboard_1_0, 2),
            HelpEntry.Step("第二步", "进入【店铺设置—系统设置】", Res.drawable.takeout_billboard_1_1, 2),
            HelpEntry.Step("第三步", "进入【自动接单设置】", Res.drawable.takeout_billboard_1_2, 2),
            HelpEntry.Step("第四步", "关闭【自动接单】", Res.drawable.takeout_billboard_1_3, 2),
        )
    ),
    HelpEntry.Group(
        "三. 关闭饿了么手机客户端自动接单",
        listOf(
            HelpEntry.Step("第一步", "打开【饿了么外卖商家端】", Res.drawable.takeout_billboard_2_0, 1),
            HelpEntry.Step("第二步", "进入【我的-订单处理】", Res.drawable.takeout_billboard_2_1, 1),
            HelpEntry.Step("第三步", "进入【新订单】", Res.drawable.takeout_billboard_2_2, 1),
            HelpEntry.Step("第四步", "关闭【自动接单】", Res.drawable.takeout_billboard_2_3, 1),
        )
    ),
    HelpEntry.Group(
        "四. 关闭饿了么电脑端自动接单",
        listOf(
            HelpEntry.Step("第一步", "打开【饿了么外卖商家】", Res.drawable.takeout_billboard_3_0, 2),
            HelpEntry.Step("第二步", "进入【订单—订单处理】", Res.drawable.takeout_billboard_3_1, 2),
            HelpEntry.Step("第三步", "进入【订单处理—新订单】", Res.drawable.takeout_billboard_3_2, 2),
            HelpEntry.Step("第四步", "关闭【自动接单设置】", Res.drawable.takeout_billboard_3_3, 2),
        )
    )
)
