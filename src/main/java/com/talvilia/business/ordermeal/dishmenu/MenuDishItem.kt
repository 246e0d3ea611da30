/*
 * Renders one dish as a fixed-height tappable card showing its name, an optional attribute row, a
 * status or remaining-stock line and a price row, with a count badge at the top-right and a
 * covering layer when the dish is sold out. The display strings are worked out first in remember
 * blocks keyed on the dish fields each one reads, so they are rebuilt only when those inputs
 * change. The VIP flag decides which price is shown and whether the base price is passed on as a
 * second string. A sold-out dish ignores taps but still passes long presses to the caller.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getDarkRedColor
import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.util.AmountUtil

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MenuDishItem(
    dish: MenuDish,
    modifier: Modifier = Modifier,
    vipFlag: Boolean = false,
    showDishAttr: Boolean = false,
    onLongClick: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    // A negative vipPrice means the dish has no VIP price, so the base price is used. For example,
    // with vipFlag true, vipPrice 800 and price 1000, the VIP amount 800 is formatted here, while
    // vipPrice -1 falls back to 1000.
    val priceStr = remember(dish.price, dish.vipPrice, vipFlag) {
        AmountUtil.changeF2Y(if (vipFlag && dish.vipPrice >= 0) dish.vipPrice else dish.price)
    }
    // This is non-empty only when the VIP price was chosen above, so PriceRow gets the base price
    // as a second value. In every other case it gets an empty string.
    val originPriceStr = remember(dish.price, dish.vipPrice, vipFlag) {
        if (vipFlag && dish.vipPrice >= 0) AmountUtil.changeF2Y(dish.price) else ""
    }
    val stateText = remember(
        dish.periodUnsaleFlag,
        dish.stockFlag,
        dish.stockNum,
        dish.openStockFlag,
        dish.remainStockNum,
        dish.weighDishFlag
    ) {
        // The checks run in priority order: the period-unsale flag wins, then sold-out, and only
        // then the remaining-stock text.
        if (dish.periodUnsaleFlag) {
            "非可售时间"
        } else if (dish.isSellout()) {
            "售罄"
        } else {
            val remain = dish.stockNum
            val remainStock = dish.remainStockNum
            // The stockFlag/stockNum pair is checked before openStockFlag/remainStockNum, so when
            // both have a positive count, stockNum is the one shown. Weighed dishes show the
            // converted weight count instead of the raw number. A zero or null count gives no
            // text.
            if (dish.stockFlag && remain != null && remain > 0) {
                "剩" + (if (dish.weighDishFlag) dish.getWeightCount() else remain) + dish.getUnitString()
            } else if (dish.openStockFlag == true && remainStock != null && remainStock > 0) {
                "剩" + (if (dish.weighDishFlag) dish.getWeightStockCount() else remainStock) + dish.getUnitString()
            } else {
                ""
            }
        }
    }
    val applyRuleTitle = remember(dish.activityList) {
        // With no activities the title is empty. Two or more show the count, for example 3 gives
        // "3" plus the suffix. Exactly one shows its ruleDesc, or the fallback label when that is
        // null.
        if (dish.activityList.isEmpty()) {
            ""
        } else if (dish.activityList.size > 1) {
            dish.activityList.size.toString() + "个优惠"
        } else {
            dish.activityList[0].ruleDesc ?: "优惠"
        }
    }
    val singleLine = remember(
        stateText,
        dish.weighDishFlag,
        dish.currentPriceFlag,
        dish.activityList
    ) {
        // The name drops to one line when a status line will compete for space with an attribute
        // (weighed, current-price or any activity). This keeps the fixed 122dp card from
        // overflowing.
        stateText.isNotBlank() && (dish.weighDishFlag || dish.currentPriceFlag || dish.activityList.size > 0)
    }
    val maxLine = if (singleLine) 1 else 2
    // This is keyed on the dish instance, so it is recomputed only when a different MenuDish
    // object is passed in.
    val sellOut = remember(dish) { dish.isSellout() }
    Box(
        modifier = modifier
            .height(122.dp)
            .background(getMainBackgroundColor()),
        contentAlignment = Alignment.TopStart, // 子布局左上角对齐
    ) {
        // The end and top padding leave room for the badge drawn at the Box's top-right corner so
        // it can overlap the card edge.
        Card(
            modifier = Modifier.padding(end = 7.dp, top = 7.dp),
            elevation = 2.dp,
        ) {
            Column(
                modifier = Modifier
                    .combinedClickable(
                        onLongClick = onLongClick,
                        onClick = {
                            if (!sellOut) {
                                // The tap is swallowed for sold-out dishes, but onLongClick is
                                // passed through unconditionally.
                                onClick()
                            }
                        },
                    )
                    .background(Color.White)
                    .fillMaxSize()
                    .padding(start = 13.dp, end = 13.dp, top = 13.dp, bottom = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = dish.dishName,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLine
                )
                Spacer(modifier = Modifier.height(7.dp))
                if (showDishAttr) {
                    DishAttributeRow(
                        dish.weighDishFlag,
                        dish.currentPriceFlag,
                        dish.minNum,
                        applyRuleTitle,
                        dish.activityList.size
                    ) { dish.getWeightMinNumCount() }
                }
                // The weighted spacer takes up the leftover height, which pushes the status text
                // and price row to the bottom of the card.
                Spacer(modifier = Modifier.weight(1f))
                if (stateText.isNotBlank() && showDishAttr) {
                    Text(
                        text = stateText,
                        modifier = Modifier.padding(start = 0.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                        color = getDarkRedColor(),
                        fontSize = 12.sp,
                        lineHeight = 12.sp
                    )
                }
                Spacer(modifier = Modifier.height(3.dp))
                // multiSizeFlag is passed along with both price strings, and PriceRow decides how
                // to show them.
                PriceRow(priceStr, originPriceStr, dish.multiSizeFlag)
            }
        }

        // 右上角
        if (dish.pointNumber > 0) {
            // Weighed dishes always show "1" whatever pointNumber holds, since one weighed entry
            // counts as a single item. Other dishes show pointNumber itself.
            val spot = remember(dish.weighDishFlag, dish.pointNumber) {
                if (dish.weighDishFlag) "1" else dish.pointNumber.toString()
            }

            Text(
                modifier = Modifier
                    .height(20.dp)
                    .widthIn(min = 20.dp)
                    .background(getDarkRedColor(), RoundedCornerShape(10.dp))
                    .align(Alignment.TopEnd) // 右上角对齐
                    .padding(horizontal = 3.dp)
                    .offset(y = 1.dp),
                text = spot,
                color = Color.White,
                fontSize = 12.sp,
                lineHeight = 12.sp,
                textAlign = TextAlign.Center,
            )
        }

        if (sellOut) {
            // It is drawn as the Box's last child, so it stacks above the card and the badge.
            masks()
        }
    }
}
