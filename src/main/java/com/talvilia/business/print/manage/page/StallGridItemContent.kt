/*
 * Renders one cell of a lazy stall grid as a fixed-height bordered card. The card shows either a
 * stall's name, printer summary, print regions and ticket type, or a centered "+ 添加" entry. The
 * class is built with a stall list and the view model, then called like a composable with the grid
 * scope and a position. The add cell is picked from the size of the view model's showingStallList,
 * while the card's data comes from the constructor list. Each card gets a click action built from
 * the view model and that position's stall, and the add entry has its own remembered action.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.print.Stall
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel

class StallGridItemContent(
    private val items: List<Stall>,
    private val viewModel: StallManageViewModel
) {
    /**
     * Being an operator invoke, an instance can be called directly inside a grid's item content,
     * for example content(this, index), passing the item scope and position.
     */
    @Composable
    operator fun invoke(
        items: LazyGridItemScope,
        index: Int
    ) {
        // Index into the constructor's items list, so index must be within its bounds or this
        // throws; the items parameter of invoke is the grid scope and does not shadow this.
        val item = this.items[index]
        //列表最后一项为添加按钮
        val isAdd = index == viewModel.uiState.showingStallList.size - 1
        val screenName = item.stallName
        // Example: printerCount 2 and printerRealName "A" give "打印机2台：A"; a null name is appended
        // as the text "null".
        val printerName = "打印机${item.printerCount}台：" + item.printerRealName
        // Both strings are built by plain concatenation, so regions and ticketType appear in
        // whatever text form their values convert to.
        val regionName = "打印区域：" + item.regions
        val screenType = "票据类型：" + item.ticketType
        val isDefault = item.preset
        // Padding comes before background and border in the chain, so the white fill and outline
        // are inset 10dp inside the cell. The card takes half the width offered and a fixed 130dp
        // height.
        Column(
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(0.5f)
                .height(130.dp)
                .background(Color.White, RoundedCornerShape(5.dp))
                .border(
                    width = 1.5.dp,
                    color = Color(337686245),
                    RoundedCornerShape(10.dp)
                )
                .clickable(
                    onClick = StallAddClickAction(
                        viewModel,
                        item
                    )
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Stall cards stack name row, printer, regions and ticket type, with 10dp spacing at
            // the ends and 5dp between rows.
            if (!isAdd) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = screenName,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
                        color = mainTextColor,
                        fontWeight = FontWeight.Bold
                    )
                    // The 默认 badge appears only for stalls whose preset flag is true, right after
                    // the name in the same row.
                    if (isDefault) {
                        Row(
                            modifier = Modifier.background(mainThemeColor, RoundedCornerShape(10.dp)),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The 8dp spacers on both sides act as horizontal padding inside the
                            // rounded badge background.
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(text = "默认", color = Color.White, fontSize = 13.sp)
                            Spacer(modifier = Modifier.width(8.dp))
                        }
                    }
                }
                // The three detail lines share the same 10dp side padding as the name and use the
                // secondary text color.
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = printerName,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
                    color = secondTextColor,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = regionName,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
                    color = secondTextColor,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = screenType,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 0.dp),
                    color = secondTextColor,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(10.dp))
            } else {
                // Keyed on viewModel so the add action is rebuilt only when the view model
                // instance changes, not on every recomposition.
                val click = remember(viewModel) {
                    // It is built only from the view model, so it does not depend on which stall
                    // sits at this position.
                    StallTypeNavigateAction(viewModel)
                }
                // Filling the whole card makes the full area inside the border a tap target for
                // adding, with the label centered both ways.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(onClick = click), //点击 +添加
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "+ 添加",
                        color = mainThemeColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
