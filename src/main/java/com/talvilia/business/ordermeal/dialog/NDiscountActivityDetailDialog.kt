/*
 * Shows a modal dialog where the user picks how many portions of each discounted dish in one
 * activity to take. Each dish is capped by its own count, and the whole selection is capped by
 * sumLimit. A remembered text state holds the running total. The plus and minus callbacks given to
 * each grid card change chooseCount and overSumLimit on the dishes in nDiscountDetail.dishList,
 * then rewrite that total. Confirm sends the chosen dishes and the activityId to the listener, the
 * opt-out button sends only the activityId, and both then call onDismiss. NDiscountDetailItem
 * draws one stateless dish card, and the preview renders a single card.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.painterResource

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountDetail
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_order_meal_close
import com.talvilia.ordermeal.generated.resources.ic_plus_white

import unnamed.ConfirmButton

/**
 * Nothing is drawn unless show is true. Selections are written into the objects of
 * nDiscountDetail.dishList, which the caller passed in, so the caller's detail object carries the
 * edited counts after the dialog closes.
 */
@Composable
fun NDiscountActivityDetailDialog(
    show: Boolean = false,
    nDiscountDetail: NDiscountDetail,
    clickListener: OnNDiscountDetailListener? = null,
    onDismiss: () -> Unit = {}
) {
    val dishList = nDiscountDetail.dishList
    if (show) {
        // The total is kept as a padded string; for example, counts 2,1,0 give " 3 ". Because
        // remember sits inside the show branch, the value is computed again each time the dialog
        // opens, so it starts from counts chosen in earlier sessions.
        val chooseCount = remember { mutableStateOf(" ${dishList.sumOf { it.chooseCount }} ") }
        // A dismiss request from outside the dialog only calls onDismiss and never reaches
        // clickListener, so nothing is confirmed or declined that way.
        Dialog(onDismissRequest = { onDismiss() }) {
            // The width is fixed at 553dp and the height takes 60% of the space. The weighted
            // spacer further down fills the leftover height, which keeps the footer buttons at the
            // bottom.
            Column(
                Modifier
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .width(553.dp)
                    .fillMaxHeight(0.6f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                       text = nDiscountDetail.activityName,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp
                    )
                    // This weighted spacer takes the free width in the row, pushing the close icon
                    // to the right edge.
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(Res.drawable.ic_order_meal_close),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp)
                            .clickable {
                                onDismiss()
                            }
                    )
                }
                Spacer(modifier = Modifier.height(27.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This prompt embeds sumLimit, so the user sees the overall cap next to the
                    // running total.
                    Text(
                        text = "请选择优惠菜品，最多可选${nDiscountDetail.sumLimit}份，已选",
                        color = secondTextColor,
                        fontWeight = FontWeight.Medium
                    )
                    // The total is drawn as its own Text so it can use the theme color between the
                    // two grey fragments.
                    Text(
                        text = chooseCount.value,
                        color = mainThemeColor,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = "份",
                        color = secondTextColor,
                        fontWeight = FontWeight.Medium
                    )
                }
                Spacer(modifier = Modifier.height(13.dp))
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = mainBackgroundColor,
                    thickness = 1.dp
                )
                Spacer(modifier = Modifier.height(13.dp))
                // Three fixed columns. Each card gets a third of the width minus the 10dp gaps.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    Modifier.padding(horizontal = 0.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Both callbacks read dishList[index] again at tap time instead of using the
                    // captured item, because earlier taps may have replaced that slot with a
                    // copied object.
                    itemsIndexed(dishList) { index, _ ->
                        NDiscountDetailItem(
                            dish = dishList[index],
                            onPlusClick = {
                                val dish = dishList[index]
                                val isOverCount = dish.chooseCount >= dish.count
                                if (!dish.overSumLimit) {
                                    // A plus tap does nothing when the dish is already flagged
                                    // overSumLimit, or when its chooseCount has reached its own
                                    // count (for example, count 2 with chooseCount 2). Otherwise
                                    // it falls through to the increment.
                                    if (isOverCount) {
                                    } else {
                                        // The total is the sum before the increment plus one, so
                                        // it already equals the sum after the increment. For
                                        // example, counts 1,0,2 and a tap on the second dish give
                                        // " 4 ".
                                        val count = dishList.sumOf { it.chooseCount } + 1
                                        chooseCount.value = " $count "
                                        val nDiscount = dishList[index]
                                        // The dish object is changed in place and then written
                                        // back to the same slot.
                                        nDiscount.chooseCount += 1
                                        dishList[index] = nDiscount
                                        // Once the total reaches sumLimit, every dish is
                                        // locked from further increments; the dish just
                                        // incremented is flagged in place. Example:
                                        // sumLimit 3, counts 1,1,0 → tapping the third dish gives
                                        // 1,1,1, and all three become overSumLimit.
                                        val isOverSum =
                                            nDiscountDetail.sumLimit <= dishList.sumOf { it.chooseCount }
                                        if (isOverSum) {
                                            // Only the tapped dish keeps its object identity while
                                            // being flagged. Every other slot gets a copy with
                                            // overSumLimit set.
                                            nDiscount.overSumLimit = true
                                            for ((indexNDiscount, dish) in dishList.withIndex()) {
                                                if (indexNDiscount == index) {
                                                    continue
                                                }
                                                // Because of copy(), after a tap that hits the limit
                                                // the list holds new objects in every other slot.
                                                // Code holding old references will not see the flag.
                                                val newDish = dish.copy().apply {
                                                    overSumLimit = true
                                                }
                                                dishList[indexNDiscount] = newDish
                                            }
                                        }
                                    }
                                }
                            },
                            onReduceClick = {
                                val dish = dishList[index]
                                if (dish.chooseCount == 0) {
                                } else {
                                    // Counts never go below zero: a minus tap on a dish with
                                    // chooseCount 0 does nothing.
                                    val chooseCountNow = dish.chooseCount
                                    if (chooseCountNow == 0) {
                                    } else {
                                        // As with plus, the total comes from the sum before the
                                        // decrement, minus one. For example, counts 1,1,1 with a
                                        // minus tap on the first dish give " 2 ".
                                        val count = dishList.sumOf { it.chooseCount } - 1
                                        chooseCount.value = " $count "
                                        val nDiscount = dishList[index]
                                        nDiscount.chooseCount -= 1
                                        // The tapped dish is unlocked in place. The loop below
                                        // unlocks the rest with copies.
                                        nDiscount.overSumLimit = false
                                        dishList[index] = nDiscount
                                        // Any decrement clears overSumLimit on all dishes,
                                        // because dropping one portion always takes the total back
                                        // below sumLimit if it had been at the limit.
                                        for ((indexNDiscount, nDiscountDish) in dishList.withIndex()) {
                                            // The tapped index is skipped because it was already
                                            // updated and written back just above.
                                            if (indexNDiscount == index) {
                                                continue
                                            }
                                            val newDish = nDiscountDish.copy().apply {
                                                overSumLimit = false
                                            }
                                            dishList[indexNDiscount] = newDish
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
                // This weight takes the leftover column height, so the divider and buttons sit at
                // the bottom whatever the number of grid rows.
                Spacer(modifier = Modifier.weight(1f))
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = mainBackgroundColor,
                    thickness = 1.dp
                )
                Spacer(modifier = Modifier.height(13.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(3.dp))
                            .clickable {
                                // Opting out sends only activityId, or an empty string when it is
                                // null. The current selections are not reported, although they
                                // stay written on the dish objects.
                                clickListener?.onDoNotUseActivity(nDiscountDetail.activityId ?: "")
                                onDismiss()
                            }
                            .background(Color.White, RoundedCornerShape(3.dp))
                            .padding(13.dp),
                        text = "不使用当前活动",
                        color = mainThemeColor,
                        fontSize = 12.sp,
                        lineHeight = 12.sp,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    ConfirmButton(
                        text = "确定",
                        modifier = Modifier.size(80.dp, 40.dp),
                        fontSize = 14.sp,
                        cornerRadius = 5.dp
                    ) {
                        // Only dishes with chooseCount above zero are sent, in list order, along
                        // with activityId or an empty string. If none are chosen, the list is
                        // empty.
                        clickListener?.onConfirm(
                            dishList.filter { it.chooseCount > 0 } as ArrayList<NDiscountActivityDish>,
                            nDiscountDetail.activityId ?: ""
                        )
                        onDismiss()
                    }
                }
            }
        }
    }
}

/**
 * Draws one dish card with no state of its own. It reads chooseCount, count and overSumLimit from
 * dish and hands taps to the callbacks, so every limit is enforced by the caller.
 */
@Composable
fun NDiscountDetailItem(
    dish: NDiscountActivityDish,
    onPlusClick: () -> Unit = {},
    onReduceClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .border(1.dp, mainBackgroundColor, RoundedCornerShape(7.dp))
            .padding(PaddingValues(0.dp, 13.dp, 0.dp, 7.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,

    ) {
        // Long dish names are cut with an ellipsis; no maxLines is set here.
        Text(
            text = dish.dishName,
            modifier = Modifier
                .padding(horizontal = 13.dp)
                .fillMaxWidth(),
            color = mainTextColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 13.sp,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 13.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // The currency sign sits in a smaller font. The row's bottom alignment lines it up
            // with the larger price beside it.
            Text(
                text = "¥",
                color = mainTextColor,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 9.sp
            )
            Spacer(modifier = Modifier.width(2.dp))
            // The sale price is shown large and bold, with the original price struck through after
            // it; both are formatted by AmountUtil.changeF2Y.
            Text(
                text = AmountUtil.changeF2Y(dish.salePrice),
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp
            )
            Spacer(modifier = Modifier.width(7.dp))
            Text(text = AmountUtil.changeF2Y(dish.price),
                color = secondTextColor,
                fontSize = 12.sp,
                textDecoration = TextDecoration.LineThrough,
                lineHeight = 12.sp
            )
        }
        Spacer(modifier = Modifier.height(7.dp))
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = mainBackgroundColor,
            thickness = 1.dp
        )
        Spacer(modifier = Modifier.height(7.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The minus icon uses the theme color only when chooseCount is above zero and is
            // greyed otherwise. It stays clickable in both states, so the zero check in the caller
            // is what stops the decrement.
            Image(
                painter = painterResource(Res.drawable.ic_minus_white),
                contentDescription = "minus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable {
                        onReduceClick()
                    }
                    .background(
                        if (dish.chooseCount > 0) mainThemeColor else mainBackgroundColor,
                        RoundedCornerShape(3.dp)
                    )
                    .padding(3.dp)
            )
            // Shows the dish's current chooseCount between the two buttons.
            Text(
                modifier = Modifier.padding(horizontal = 23.dp),
                text = "${dish.chooseCount}",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 15.sp
            )
            // The plus icon is greyed when overSumLimit is set or chooseCount has reached count;
            // for example, count 3 with chooseCount 3 is grey. It stays clickable, and the caller
            // ignores taps under the same two conditions.
            Image(
                painter = painterResource(Res.drawable.ic_plus_white),
                contentDescription = "plus",
                modifier = Modifier
                    .size(20.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .clickable {
                        onPlusClick()
                    }
                    .background(
                        if (dish.overSumLimit || dish.chooseCount >= dish.count) mainBackgroundColor else mainThemeColor,
                        RoundedCornerShape(3.dp)
                    )
                    .padding(3.dp)
            )
        }

    }

}

/**
 * Renders one card centered on a padded full-size box, with price 1000 and salePrice 700.
 */
@Composable
fun NDiscountDialogPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp),
        contentAlignment = Alignment.Center
    ) {
        // Only the name and the two prices are set. The other fields keep their constructor
        // defaults, and the card's callbacks are left as the default no-ops.
        val discountDish = NDiscountActivityDish(
            dishName = "第N份打折菜品",
            price = 1000,
            salePrice = 700
        )
        NDiscountDetailItem(
           discountDish
        )
    }
}
