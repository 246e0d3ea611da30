/*
 * Builds a fixed-height card for one MenuDish. Four remembered derived texts come first (price,
 * struck original price, stock state and activity label), and a Card inside a Box then lays them
 * out. The Box draws three layers in order: the card, the ordered-count badge at its top-end
 * corner, and the sold-out mask over both. Price and original price both come from the two
 * internal helpers at the end, which apply the same vipPrice >= 0 test, so the original price is
 * filled only when the main price is the VIP one. Taps reach onClick only for dishes that are not
 * sold out.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color.Companion.White
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.DarkRedColor
import com.talvilia.business.base.config.GreenColor
import com.talvilia.business.base.config.MainBackgroundColor
import com.talvilia.business.base.config.MainTextColor
import com.talvilia.business.base.config.MainThemeColor
import com.talvilia.business.base.config.SecondTextColor
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.util.AmountUtil

// Large dish card: name, tags, stock state, price texts, the ordered-count badge
// and a mask when the dish is sold out.
@Composable
fun MenuDishLargeItem(
    dish: MenuDish,
    modifier: Modifier = Modifier,
    vipFlag: Boolean = false,
    showDishAttr: Boolean = false,
    onLongClick: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    // Recomputed only when the dish instance or vipFlag changes, since the remember keys are the
    // only trigger. For example, vipFlag true with vipPrice 1200 and price 1500 shows
    // AmountUtil.changeF2Y(1200), and vipFlag false shows changeF2Y(1500).
    val priceText by remember(dish, vipFlag) {
        derivedStateOf {
            menuDishPriceText(vipFlag, dish)
        }
    }
    // Pairs with priceText: in the example above this holds changeF2Y(1500) in VIP mode and is
    // empty otherwise. An empty string still leaves the struck-through Text and its 3dp padding in
    // the price row.
    val originPriceText by remember(dish, vipFlag) {
        derivedStateOf {
            menuDishOriginPriceText(vipFlag, dish)
        }
    }

    // Keyed on the stock fields as well as on dish, so the remaining-stock text is rebuilt when
    // those fields change on the same dish instance.
    val stateText by remember(dish, dish.stockFlag, dish.stockNum, dish.openStockFlag, dish.remainStockNum) {
        derivedStateOf {
            // Order matters: an unsaleable period wins over sold out, and sold out wins over any
            // remaining count, so a dish shows at most one state.
            when {
                // Checked before any stock field, so a dish outside its sale period shows this
                // text even when it is also sold out or has stock counts.
                dish.periodUnsaleFlag -> {
                    "非可售时间"
                }
                dish.isSellout() -> {
                    "售罄"
                }
                // openStockFlag is nullable, and the explicit == true treats null as false. Either
                // flag alone is enough to enter this branch.
                dish.stockFlag || dish.openStockFlag == true -> {
                    // The stock count is used only when stockFlag is set and stockNum is above
                    // zero; a null count is treated as 0 and falls through to the open-stock
                    // branch.
                    if (dish.stockFlag && (dish.stockNum ?: 0) > 0) {
                        // Fixed stock: stockFlag true, stockNum 8 and a non-weighed dish give "剩8"
                        // followed by getUnitString(). A weighed dish shows getWeightCount() in
                        // place of the raw stockNum.
                        String.format(
                            "剩%s%s",
                            if (dish.weighDishFlag) dish.getWeightCount() else dish.stockNum,
                            dish.getUnitString()
                        )
                    } else if (dish.openStockFlag == true && (dish.remainStockNum ?: 0) > 0) {
                        // Reached only when the fixed-stock test failed, so a dish with stockFlag
                        // set but stockNum 0 can still show its open stock. For example,
                        // remainStockNum 5 gives "剩5" plus the unit. Weighed dishes use
                        // getWeightStockCount() instead.
                        String.format(
                            "剩%s%s",
                            if (dish.weighDishFlag) dish.getWeightStockCount() else dish.remainStockNum,
                            dish.getUnitString()
                        )
                    } else {
                        ""
                    }
                }
                else -> {
                    ""
                }
            }
        }
    }

    // More than one activity collapses to a count, for example 3 activities give "3个优惠"; a single
    // activity shows its ruleDesc, or "优惠" when that is null.
    val labelText by remember(dish, vipFlag) {
        derivedStateOf {
            if (dish.activityList.isNotEmpty()) {
                if (dish.activityList.size > 1) {
                    "${dish.activityList.size}个优惠"
                } else {
                    // Index 0 is the only element here, because this branch runs with exactly one
                    // activity.
                    dish.activityList[0].ruleDesc ?: "优惠"
                }
            } else ""
        }
    }

    // Takes the caller's modifier and fixes the height at 156dp. The inner Column's fillMaxSize
    // makes the card fill that height.
    Box(
        modifier = modifier
            .height(156.dp)
            .background(MainBackgroundColor)
    ) {
        // The 7dp top and end padding leaves room for the count badge at TopEnd, so the badge
        // overlaps the card corner without being clipped.
        Card(
            modifier = Modifier.padding(top = 7.dp, end = 7.dp),
            elevation = 2.dp,
        ) {
            // Clipping comes before combinedClickable, so the press indication stays inside the
            // 7dp rounded corners. The padding comes last, so the whole card, padding included,
            // stays clickable.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .combinedClickable(
                        onLongClick = {
                            onLongClick()
                        },
                        onClick = {
                            if (!dish.isSellout()) {
                                // Long clicks always reach onLongClick, but a tap on a sold-out
                                // dish is dropped here.
                                onClick()
                            }
                        }
                    )
                    .background(White, RoundedCornerShape(7.dp))
                    .fillMaxSize()
                    .padding(start = 13.dp, top = 13.dp, end = 13.dp, bottom = 10.dp)
            ) {
                // maxLines depends on stateText alone, not on showDishAttr, so a non-blank state
                // limits the name to one line under the conditions below even when the state line
                // itself is hidden.
                Text(
                    text = dish.dishName,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (
                        stateText.isBlank()) {
                        2
                    } else {
                        // With a state line to fit, any of weighed, current price or an activity
                        // cuts the name to one line; a minimum-quantity tag alone does not count.
                        // For example, a weighed dish with "剩8" gets a one-line name, while a
                        // plain dish with the same state keeps two lines.
                        if (dish.weighDishFlag || dish.currentPriceFlag || dish.activityList.isNotEmpty()) 1 else 2
                    },
                    lineHeight = 20.sp,
                )
                Spacer(modifier = Modifier.height(7.dp))
                // The tag row, and with it the state line further down, appears only when the
                // caller sets showDishAttr.
                if (showDishAttr) {
                    Row(
                        modifier = Modifier.height(20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each fixed tag carries its own trailing 5dp spacer, so whatever follows
                        // it keeps the same gap.
                        if (dish.weighDishFlag) {
                            Text(
                                text = "称重",
                                modifier = Modifier
                                    .border(1.dp, MainBackgroundColor, RoundedCornerShape(3.dp))
                                    .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                                color = SecondTextColor,
                                fontSize = 14.sp,
                                lineHeight = 14.sp,
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                        }
                        if (dish.currentPriceFlag) {
                            Text(
                                text = "时价",
                                modifier = Modifier
                                    .border(1.dp, MainBackgroundColor, RoundedCornerShape(3.dp))
                                    .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                                color = SecondTextColor,
                                fontSize = 14.sp,
                                lineHeight = 14.sp,
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                        }
                        // A minimum of 1 or less adds no tag; weighed dishes show the minimum as a
                        // weight count instead of minNum.
                        val startingPrice = when {
                            // Example: minNum 3 on a non-weighed dish gives "起售3", while minNum 1
                            // or 0 gives null and no tag.
                            dish.minNum <= 1 -> null
                            dish.weighDishFlag -> "起售" + dish.getWeightMinNumCount()
                            else -> "起售" + dish.minNum
                        }
                        startingPrice?.let {
                            Text(
                                text = it,
                                modifier = Modifier
                                    .border(1.dp, MainBackgroundColor, RoundedCornerShape(3.dp))
                                    .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                                color = SecondTextColor,
                                fontSize = 14.sp,
                                lineHeight = 14.sp,
                            )
                        }
                        // The spacer sits inside this block so no trailing gap is left when there
                        // is no activity label.
                        if (labelText.isNotBlank()) {
                            Spacer(modifier = Modifier.width(5.dp))
                            // Several activities get MainThemeColor and a single one gets
                            // GreenColor, matching the count text or ruleDesc chosen for
                            // labelText.
                            Text(
                                text = labelText,
                                modifier = Modifier
                                    .background(
                                        if (dish.activityList.size > 1) MainThemeColor else GreenColor,
                                        RoundedCornerShape(3.dp)
                                    )
                                    .padding(start = 4.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                                color = White,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 14.sp,
                            )
                        }
                    }
                }
                // Weight spacer pushes the state line and price row to the bottom of the card no
                // matter how many name lines or tags are shown.
                Spacer(modifier = Modifier.weight(1f))
                // The state line appears only together with the attribute row, even when stateText
                // is not blank.
                if (stateText.isNotBlank() && showDishAttr) {
                    // The red state text sits just above the price row, pushed down by the weight
                    // spacer before it.
                    Text(
                        text = stateText,
                        modifier = Modifier.padding(start = 0.dp, top = 1.dp, end = 4.dp, bottom = 1.dp),
                        color = DarkRedColor,
                        fontSize = 15.sp,
                        lineHeight = 15.sp,
                    )
                }

                // Fixed gap so the price row keeps its place whether or not the state line is
                // shown.
                Spacer(modifier = Modifier.height(3.dp))
                // Bottom alignment lines up the 11sp sign, the 16sp price and the 11sp texts on
                // their lower edge within the fixed 20dp row.
                Row(
                    modifier = Modifier.height(20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom,
                ) {
                    // No-break yen sign, so the price is never split from its symbol.
                    Text(
                        text = "\u00A5",
                        modifier = Modifier.padding(end = 2.dp),
                        color = MainTextColor,
                        fontSize = 11.sp,
                        lineHeight = 11.sp,
                    )
                    Text(
                        text = priceText,
                        modifier = Modifier.padding(end = 3.dp),
                        color = MainTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 16.sp,
                    )
                    // Struck through as the original price; its content comes from
                    // menuDishOriginPriceText for the current vipFlag.
                    Text(
                        text = originPriceText,
                        modifier = Modifier.padding(end = 3.dp),
                        color = SecondTextColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        textDecoration = TextDecoration.LineThrough,
                        lineHeight = 11.sp,
                    )
                    // Multi-size dishes add "起" because the price shown is a starting price.
                    if (dish.multiSizeFlag) {
                        Text(
                            text = "起",
                            color = MainTextColor,
                            fontSize = 11.sp,
                            lineHeight = 11.sp,
                        )
                    }
                }
            }
        }

        // Badge appears only when at least one has been ordered; weighed dishes always show "1",
        // since pointNumber would not be a piece count for them.
        if (dish.pointNumber > 0) {
            // align(TopEnd) puts the badge in the Box corner left free by the card's 7dp padding.
            // A 24dp height with a 12dp radius and a 24dp minimum width draws a circle for one
            // digit and lets the pill widen for counts such as 12 or 100. The offset comes after
            // the padding and shifts the badge down 1dp.
            Text(
                text = if (dish.weighDishFlag) "1" else dish.pointNumber.toString(),
                modifier = Modifier
                    .height(24.dp)
                    .widthIn(min = 24.dp)
                    .background(DarkRedColor, RoundedCornerShape(12.dp))
                    .align(Alignment.TopEnd)
                    .padding(horizontal = 3.dp)
                    .offset(y = 1.dp),
                color = White,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 15.sp,
            )
        }

        // Drawn last inside the Box so the mask covers both the card and the badge.
        if (dish.isSellout()) {
            masks()
        }
    }
}

/** 卡片上的售价：会员价模式下且菜品有会员价(vipPrice >= 0)时显示会员价，否则显示原价，单位元 */
internal fun menuDishPriceText(vipFlag: Boolean, dish: MenuDish): String =
    AmountUtil.changeF2Y(if (vipFlag && dish.vipPrice >= 0) dish.vipPrice else dish.price)

/** 划线原价：只在显示会员价时给出原价，否则为空 */
internal fun menuDishOriginPriceText(vipFlag: Boolean, dish: MenuDish): String =
    if (vipFlag && dish.vipPrice >= 0) AmountUtil.changeF2Y(dish.price) else ""
