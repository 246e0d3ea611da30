/*
 * Renders one merged group of tables as a white 300dp card with a title, a cancel action, a
 * two-column grid of the member tables and an enter button. The title is built from the group's
 * seq and its first table's state. Only the title is cached per item, through remember and
 * derivedStateOf; everything else is recomposed straight from item. Taps never change local state.
 * They go out through the three callbacks, each receiving either the tapped Table or the whole
 * UnionTableBean.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.data.model.bean.table.Table
import unnamed.ConfirmButton
import unnamed.UnionTableBean

/**
 * Every callback defaults to a no-op, so a card built without handlers still draws but ignores
 * taps.
 */
@Composable
fun MergeUnionTableItem(
    item: UnionTableBean,
    onInnerTableClick: (Table) -> Unit = {},
    onCancelUnionClick: (UnionTableBean) -> Unit = {},
    onEnterClick: (UnionTableBean) -> Unit = {},
) {
    // The title is cached per item and recomputed only when a different UnionTableBean is passed
    // in. For example, seq 3 with state 2 gives "联-3(待结账)".
    val unionTitleString by remember(item) {
        derivedStateOf {
            // The non-empty branch reads unionList[0].carList[0], so it requires the first table
            // to hold at least one car.
            when {
                // An empty union gets a blank title, and the first-table lookup below is never
                // reached.
                item.unionList.isEmpty() -> {
                    ""
                }
                else -> {
                    // A seq of zero or below drops the number, leaving just "联".
                    val prefix = if (item.seq > 0) "联-%s".format(item.seq) else "联"
                    // The first table's state stands for the whole union
                    val stateHint = when (item.unionList[0].carList[0].tableState) {
                        // States 0 and any unknown value add no hint, so the title is only the
                        // prefix.
                        0 -> ""
                        1 -> "(待下单)"
                        2 -> "(待结账)"
                        3 -> "(待清台)"
                        else -> ""
                    }
                    // Plain concatenation: seq 0 with state 1 gives "联(待下单)", and seq 5 with state
                    // 0 gives just "联-5".
                    prefix + stateHint
                }
            }
        }
    }

    // The order of modifiers matters here. The 20dp bottom padding sits outside the white
    // background, so it makes the gap between cards. The 15dp padding comes after the background,
    // so it is inner spacing.
    Column(modifier = Modifier
        .padding(bottom = 20.dp)
        .background(Color.White, RoundedCornerShape(7.dp))
        .fillMaxHeight()
        .width(300.dp)
        .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Header row, with the title on the left and the cancel action on the right.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = unionTitleString,
                color = getMainTextColor(),
                fontSize = 18.sp,
                fontWeight= FontWeight.Bold)
            // The weighted spacer takes the free width and pushes "取消联台" to the right edge.
            Spacer(Modifier.weight(1f))
            // Tapping reports the whole group to onCancelUnionClick, not a single member table.
            Text(text = "取消联台", modifier = Modifier.clickable {  onCancelUnionClick(item) }, color = getMainThemeColor(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        // A fixed 20dp separates the header from the grid; the grid then takes the rest of the
        // height through its weight.
        Spacer(Modifier.height(20.dp))
        // Weight 1 makes the grid fill the height left in the card, keeping the enter button
        // pinned at the bottom.
        LazyVerticalGrid(columns = GridCells.Fixed(2),
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each table in the union is shown as its own clickable tile with its state visible.
            items(item.unionList) {
                // With stateVisible true, each tile follows its table's computed UI state instead
                // of the plain empty card, and a tap hands that Table to onInnerTableClick.
                TableItem(item = it, stateVisible = true, onItemClick = { onInnerTableClick(it) })
            }
        }
        // The modifiers run fillMaxWidth, then height, then border, so the 1dp outline traces the
        // full-width 50dp button with the same 7dp corners as the card.
        ConfirmButton(text = "进入联台",
            textColor = getMainTextColor(),
            fontSize = 16.sp,
            backgroundColor = Color.White,
            cornerRadius = 7.dp,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .border(1.dp, getMainBackgroundColor(), RoundedCornerShape(7.dp))) {
            // Forwards the whole group to onEnterClick from the button's trailing lambda.
            onEnterClick(item)
        }
    }
}
