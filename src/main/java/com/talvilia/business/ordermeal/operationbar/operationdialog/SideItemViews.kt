/*
 * Renders the side-option picker of an order dialog: a heading, then a four-column grid of cards,
 * each showing a side's name, price and a minus/count/plus stepper. SideItemView owns the state.
 * It builds a DishSideState from the dish and its detail and reads finalSideList from it.
 * SideItemGrid only lays out the cards, and SideHorizontalItem draws one card and forwards its
 * taps upward. Counts live on the DishSide objects, which SideItemView changes in place and then
 * reports, through onConfirm, as the list of sides whose count is above zero.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.base.util.black20
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white
import com.talvilia.views.toast.ToastManager

import org.jetbrains.compose.resources.painterResource

/**
 * Applies the stepper rules for one dish: plus respects an optional per-side cap, and minus relies
 * on the card disabling its button at zero.
 */
@Composable
fun SideItemView(
    dish: OrderDishDetail?,
    dishDetail: DishDetailBean?,
    onConfirm: (ArrayList<DishSide>) -> Unit
) {
    // Only the change of this flag matters, not its value; it serves as a remember key after each
    // in-place count change.
    var tempHelpRefresh by remember { mutableStateOf(false) }
    // Keyed on dish and dishDetail, so passing a different pair rebuilds the state from that pair
    // instead of keeping the old one.
    var dishSideState by remember(dish, dishDetail) {
        mutableStateOf(DishSideState(dish, dishDetail))
    }
    // Re-derived whenever the refresh flag flips, since counts are mutated in place
    val sideList by remember(dishSideState, tempHelpRefresh) { derivedStateOf { dishSideState.finalSideList } }

    Text(
        modifier = Modifier
            .height(40.dp)
            .padding(8.dp)
            .fillMaxWidth(),
        text = "加料",
        lineHeight = 15.sp,
        fontSize = 15.sp,
        color = mainTextColor,
        textAlign = TextAlign.Start,
        maxLines = 2
    )
    Spacer(modifier = Modifier.height(10.dp))
    // Both handlers mutate DishSide.count directly, then filter sideList for count > 0 and pass
    // that new ArrayList to onConfirm. The plus handler reports even when the cap rejected the
    // tap. The minus handler has no zero check of its own, because the card disables minus at
    // count 0.
    SideItemGrid(
        sideList = sideList,
        onPlusClick = {
            if (it.limitCountFlag && it.count >= it.limitCount) {
                // Reached only when limitCountFlag is set and the count has already hit
                // limitCount; e.g. with limitCount 3 and count 3, the count stays at 3.
                ToastManager.showToast("超出最大可点份数")
            } else {
                it.count += 1
                // Flipping the flag changes the remember key of sideList, which is what makes the
                // grid recompose after the in-place increment.
                tempHelpRefresh = !tempHelpRefresh
            }
            val filterSideList = sideList.filterTo(ArrayList()) { item -> item.count > 0 }
            onConfirm.invoke(filterSideList)
        },
        onReduceClick = {
            it.count -= 1
            tempHelpRefresh = !tempHelpRefresh
            val filterSideList = sideList.filterTo(ArrayList()) { item -> item.count > 0 }
            onConfirm.invoke(filterSideList)
        }
    )

}

/**
 * Lays sides out in rows of four equal-width cells and passes each tap straight through to the
 * handlers it was given.
 */
@Composable
fun SideItemGrid(
    sideList: List<DishSide>,
    onPlusClick: (DishSide) -> Unit,
    onReduceClick: (DishSide) -> Unit,
) {
    val rowList = sideList.chunked(4)
    Column(modifier = Modifier.fillMaxWidth()) {
        rowList.forEach { rowItems ->
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                rowItems.forEach { data ->
                    Box(modifier = Modifier.weight(1f).padding(4.dp)) {
                        SideHorizontalItem(
                            side = data,
                            onPlusClick = onPlusClick,
                            onReduceClick = onReduceClick,
                        )
                    }
                }
                // Fills a short last row with weighted spacers so its cards keep a quarter width;
                // with 6 sides the rows hold 4 and 2, and the second row gets 2 spacers.
                repeat(4 - rowItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws one fixed-height card for a side and decides from its count whether each stepper button is
 * enabled.
 */
@Composable
fun SideHorizontalItem(
    side: DishSide,
    onPlusClick: (DishSide) -> Unit,
    onReduceClick: (DishSide) -> Unit,
) {
    // Padding comes before border, so the border is drawn 4dp inside the cell, on top of the Box's
    // own 4dp padding.
    Column(
        modifier = Modifier
            .height(120.dp)
            .fillMaxWidth()
            .padding(4.dp)
            .border(1.dp, Color.black20, shape = RoundedCornerShape(8.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(4.dp))
        // The fixed 40dp height keeps the price and stepper at the same place on every card,
        // whatever the name length.
        Text(
            modifier = Modifier
                .height(40.dp)
                .padding(4.dp),
            text = side.sideName,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp,
            color = mainTextColor,
            maxLines = 2
        )
        Spacer(modifier = Modifier.height(6.dp))
        // The price is formatted by AmountUtil.changeF2Y and shown after the ¥ sign.
        Text(
            text = "¥ ${AmountUtil.changeF2Y(side.price)}",
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 15.sp,
            color = darkRedColor
        )
        // Takes the remaining height of the 120dp card, pushing the stepper to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // minusEnable and plusEnable are keyed on side and its count, so the buttons' enabled state
        // and colour are recomputed whenever the count changes.
        var minusEnable by remember(side, side.count) { mutableStateOf(side.count > 0) }
        // Without the cap flag, plus is always enabled; with limitCount 2, count 1 enables it and
        // count 2 disables it.
        var plusEnable by remember(side, side.count) { mutableStateOf(if (side.limitCountFlag) side.count < side.limitCount else true) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Clip comes before clickable and background, so both the touch feedback and the fill
            // follow the 3dp corners. The trailing padding insets the icon 3dp inside the 30dp
            // square.
            Image(
                painter = painterResource(Res.drawable.ic_minus_white),
                contentDescription = "minus",
                modifier = Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable(enabled = minusEnable, onClick = {
                        onReduceClick.invoke(side)
                    })
                    .run {
                        // A disabled button gets the background colour instead of the theme
                        // colour, which is the visual cue that it cannot be tapped.
                        background(
                            color = if (minusEnable) mainThemeColor else mainBackgroundColor,
                            shape = RoundedCornerShape(3.dp)
                        )
                    }
                    .padding(3.dp)
            )
            // The fixed 30dp width keeps the buttons from shifting as the count gains digits.
            Text(
                text = "${side.count}",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp,
                color = mainTextColor,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .width(30.dp)
            )
            // Uses the same layout as minus, governed by plusEnable, though SideItemView still
            // checks the cap itself.
            Image(
                painter = painterResource(Res.drawable.ic_plus_white),
                contentDescription = "plus",
                modifier = Modifier
                    .size(30.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable(enabled = plusEnable, onClick = {
                        fsLogger.debug("click+")
                        onPlusClick.invoke(side)
                    })
                    .run {
                        background(
                            color = if (plusEnable) mainThemeColor else mainBackgroundColor,
                            shape = RoundedCornerShape(3.dp)
                        )
                    }
                    .padding(3.dp)
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
    }

}
