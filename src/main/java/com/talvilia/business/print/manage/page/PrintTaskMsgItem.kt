/*
 * Draws one row of a print-history table inside a lazy list. The class is built with the full
 * message list and a view model, and each invoke call reads the entry at the given index. That
 * entry's print result picks a status label and colour, plus an action label and colour. The row
 * then lays out eight weighted cells, and tapping the action cell sends the entry to the view
 * model's printVoucher.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.goldColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.print.history.HistoryMsgBean
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.print.manage.viewmodel.PrintTaskMsgViewModel

/**
 * Keeps only the list and view model given at construction, so a changed list needs a new instance
 * to be shown.
 */
class PrintTaskMsgItem(
    private val items: List<HistoryMsgBean>,
    private val viewModel: PrintTaskMsgViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or an IndexOutOfBoundsException is thrown, so the lazy
        // list's item count must not exceed items.size.
        val item = items[index]
        var titlePrintStatus: String
        var printStatusColor: Color
        // printResult: 2 = printed, 3 = failed, anything else is still printing
        when (item.printResult) {
            2 -> {
                titlePrintStatus = "成功"
                printStatusColor = mainTextColor
            }

            3 -> {
                titlePrintStatus = "失败"
                printStatusColor = Color.AHEX_FFF93838
            }

            else -> {
                // Every code other than 2 or 3 lands here and shares the failure colour.
                titlePrintStatus = "打印中"
                printStatusColor = Color.AHEX_FFF93838
            }
        }
        var titleOption: String
        var titleOptionColor: Color
        // Only a result of 2 gets the gold action label; a failed entry and a still-printing one
        // both get the same theme-coloured label, so result 1 shows the printing status next to
        // that label.
        if (item.printResult == 2) {
            titleOption = "补打"
            titleOptionColor = goldColor
        } else {
            titleOption = "重试"
            titleOptionColor = mainThemeColor
        }
        // All eight cells are weighted, with weights summing to 7.8, so together they fill the
        // width and SpaceAround leaves no gaps. Each cell gets weight/7.8 of the row; for example,
        // the time cell gets 1.2/7.8, about 15%.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(Color.White), horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        )
        {

            Row(
                modifier = Modifier
                    .weight(1.2f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(item.createTime)
            }

            Row(
                modifier = Modifier
                    .weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // table number, else take-away number, else meal card number
                Text(
                    when {
                        // Blank values fall through to the next field, so an entry with both
                        // fields blank shows mealCardNo as it stands.
                        item.tableNo.isNotEmpty() -> item.tableNo
                        item.takeNo.isNotEmpty() -> item.takeNo
                        else -> item.mealCardNo
                    }
                )
            }
            Row(
                modifier = Modifier
                    .weight(1.2f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(item.orderNo)
            }
            Row(
                modifier = Modifier
                    .weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(item.ticketTypeName)
            }
            Row(
                modifier = Modifier
                    .weight(1f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(item.syjPrinterName)
            }
            Row(
                modifier = Modifier
                    .weight(0.8f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(titlePrintStatus, color = printStatusColor)
            }
            Row(
                modifier = Modifier
                    .weight(0.8f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The failure reason is shown for every status, not only failed ones.
                Text(item.failReason)
            }

            Row(
                modifier = Modifier
                    .weight(0.8f),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clickable sits on the Text, so only the label's own bounds react to a tap,
                // not the whole cell.
                Text(
                    titleOption, modifier = Modifier
                        .clickable(
                            onClick = PrintTaskMsgOptionClick(item, viewModel)
                        ), color = titleOptionColor
                )
            }
        }

    }

    /**
     * Returns a new lambda on every recomposition, capturing this row's item. Both action labels
     * end up in the same printVoucher call.
     */
    private fun PrintTaskMsgOptionClick(
        item: HistoryMsgBean,
        viewModel: PrintTaskMsgViewModel
    ): () -> Unit {
        return {
            viewModel.printVoucher(item)
        }
    }


}
