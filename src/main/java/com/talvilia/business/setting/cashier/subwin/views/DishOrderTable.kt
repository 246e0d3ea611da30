/*
 * Draws a fixed sample order table for a cashier sub-window: a header row of column titles, then
 * hard-coded item rows, each a Row of weighted Text cells. The one flag, isShowUintPrice, is
 * checked separately in every row to decide whether a unit-price cell is emitted, so the header
 * and body gain or lose that column together. Main items use mainTextColor with larger bold names.
 * The lines attached to them (preparation, add-ons, notes, set components) use secondTextColor at
 * 10sp. No order data, state or callbacks flow in, and every label, price and quantity is a
 * literal.
 */
package com.talvilia.business.setting.cashier.subwin.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor

/**
 * Takes only the unit-price flag, which defaults to false, so callers that omit it get the
 * three-column layout. Its output depends only on that flag and the two imported text colors.
 */
@Composable
fun DishOrderTable(
    isShowUintPrice: Boolean = false
) {
    // The Column fills whatever space its parent gives and insets all rows by 8dp on every side.
    // Rows stack top to bottom in source order with no spacing between them. There is no scroll
    // modifier, so rows beyond the available height cannot be scrolled into view.
    Column(
        modifier = Modifier.fillMaxSize().padding(8.dp)
    ) {
        // Header row. Column widths come from weights, not fixed sizes: 4 for the name, then 2 for
        // each numeric cell. Without unit price the weights sum to 8, so the name takes 4/8 = 50%
        // and quantity and subtotal 25% each. With unit price the sum is 10, giving the name 40%
        // and each numeric cell 20%. Every body row repeats the same weights, which is what keeps
        // the columns aligned.
        Row(Modifier.fillMaxWidth()) {
            // The name title is the only header cell without alignByBaseline, so it sits at the
            // Row's default top alignment. All four titles are 13sp, so they still line up here.
            Text(
                text = "菜品",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 13.sp,
                maxLines = 1
            )
            // Without braces the if governs only the following Text. When the flag is false
            // nothing is emitted, the cell's weight drops out, and the remaining cells widen.
            if (isShowUintPrice)
                Text(
                    text = "单价",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            // Numeric titles use TextAlign.End, so the labels sit at the right edge of their
            // cells, above the right-aligned values in the body.
            Text(
                text = "数量",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 13.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            // Subtotal is the last cell, so its right edge meets the Row's full width inside the
            // 8dp padding.
            Text(
                text = "小计",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 13.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // First main item row. The name is 15sp bold while the numeric cells are 12–13sp. The
        // numeric cells share one baseline through alignByBaseline, while the name, lacking that
        // modifier, is placed at the top of the row.
        Row(Modifier.fillMaxWidth()) {
            // maxLines = 1 with the default clipping overflow means a name longer than its 40–50%
            // share is cut rather than wrapped, which keeps every row one line tall.
            Text(
                text = "农家小炒肉",
                modifier = Modifier.weight(4f),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            // This optional cell must stay under the same flag as the header's unit-price title.
            // If one row emitted it unconditionally, that row would hold an extra weight-2 cell
            // and its quantity and subtotal would shift away from their titles.
            if (isShowUintPrice)
                Text(
                    text = "¥32/份",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = mainTextColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            // Quantity is drawn at 12sp, one size smaller than the price cells around it.
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = mainTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            // The subtotal is a literal, not computed. It matches unit price times quantity here
            // (32 × 1 = 32), but editing either literal does not update it.
            Text(
                text = "¥32",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = mainTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Second main item. The 10sp secondTextColor rows after it read as its details only
        // through their styling and order.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "珍珠奶茶（大杯）",
                modifier = Modifier.weight(4f),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "¥15/份",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = mainTextColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = mainTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "¥15",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = mainTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Detail row with the same four-cell structure as a main row, but every cell is 10sp
        // secondTextColor, which marks it as subordinate to the item above.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "做法：少冰",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            // Blank unit-price cell. An empty Text still takes its weight-2 share, which keeps the
            // quantity and subtotal cells under their titles.
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            // Detail rows still show a quantity but no price.
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            // Empty subtotal, so only main item rows show amounts in the subtotal column.
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Second detail line for the same item, with the same cell structure and styling.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "加料：珍珠",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Set item. Its row carries the price (45 × 1 = 45), while the component rows that follow
        // show only names and quantities.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "巨无霸套餐",
                modifier = Modifier.weight(4f),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "¥45/份",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = mainTextColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = mainTextColor,
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "¥45",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = mainTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // A note row placed between the set's price row and its components. Like the components,
        // it has no price.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "备注：不要辣椒",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // First component of the set, laid out exactly like a detail row. Nothing in the layout
        // indents it, so only order and styling tie it to the set.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "巨无霸汉堡",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Another component row. Its empty price and subtotal cells keep the column grid intact.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "薯条",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Last component. The two rows after it begin with a hyphen, and that character is all
        // that sets them apart from the component rows, since they use the same weights, color and
        // 10sp size.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "可乐（中杯）",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Hyphen-prefixed detail row. maxLines = 1 applies here too, so any longer text is clipped
        // in the name cell.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "-做法：少冰",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }
        // Final row of the table. With no trailing spacer or divider, the Column ends right after
        // it inside its padding.
        Row(Modifier.fillMaxWidth()) {
            Text(
                text = "-加料：加糖",
                modifier = Modifier.weight(4f),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            if (isShowUintPrice)
                Text(
                    text = "",
                    modifier = Modifier.weight(2f).alignByBaseline(),
                    color = secondTextColor,
                    fontSize = 10.sp,
                    textAlign = TextAlign.End,
                    maxLines = 1
                )
            Text(
                text = "X1",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                maxLines = 1
            )
            Text(
                text = "",
                modifier = Modifier.weight(2f).alignByBaseline(),
                color = secondTextColor,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1
            )
        }

    }
}
