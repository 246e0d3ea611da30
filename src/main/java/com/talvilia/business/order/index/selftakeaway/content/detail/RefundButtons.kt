/*
 * Builds the two entries of a refund dropdown for a self-run takeaway order. Each entry first
 * clears the expanded flag held by SelfTakeawayDetailInfoBottomBtn.Refund. It then wraps the
 * stored order and detail in a SelfrunOrderOption and passes that to the view model's
 * requestAuthorizeOption. Content must be called inside a ColumnScope, such as a dropdown menu
 * body.
 */
package com.talvilia.business.order.index.selftakeaway.content.detail

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.business.order.index.selftakeaway.SelfrunOrderOption

class RefundButtons(
    private val order: Selfrun.Order,
    private val detail: Selfrun.OrderDetail,
    private val viewModel: SelfTakeawayViewModel,
) {
    @Composable
    fun ColumnScope.Content() {
        // This entry sends RefundAll. The flag is cleared before the request, so the menu state is
        // reset even if the view model reacts at once.
        DropdownMenuItem(onClick = {
            SelfTakeawayDetailInfoBottomBtn.Refund.expanded.value = false
            val option = SelfrunOrderOption.RefundAll(order, detail)
            viewModel.requestAuthorizeOption(option)
        }) {
            // DropdownMenuItem lays out its content in a row, which lets weight(1f) stretch the
            // label across the item so the centered text sits in its middle.
            Text(
                text = "全部退款",
                modifier = Modifier.weight(1f),
                color = Color.textDarkGray,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
        }

        // This entry matches the first except that it sends the Refund option instead of
        // RefundAll.
        DropdownMenuItem(onClick = {
            SelfTakeawayDetailInfoBottomBtn.Refund.expanded.value = false
            val option = SelfrunOrderOption.Refund(order, detail)
            viewModel.requestAuthorizeOption(option)
        }) {
            Text(
                text = "部分退款",
                modifier = Modifier.weight(1f),
                color = Color.textDarkGray,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 14.sp
            )
        }
    }
}
