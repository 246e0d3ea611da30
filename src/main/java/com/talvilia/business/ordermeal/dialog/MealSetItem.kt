/*
 * Builds one row of a meal-set picker: the dish name, an optional required label and extra price,
 * and a minus/count/plus stepper. MealSetItem derives the text and the enabled state of both
 * buttons from the dish's MealSetInfo and its MealSetGroup. It never changes counts itself; taps
 * go to onPlusClick and onReduceClick, and the caller must pass fresh data or flip refreshFlag to
 * redraw. String.truncate shortens the label.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetGroup
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetInfo
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white

import org.jetbrains.compose.resources.painterResource

/**
 * Every remembered value below is keyed on its inputs, so a change to refreshFlag rebuilds them
 * all even when the same mealSetInfo and group instances are passed again.
 */
@Composable
fun MealSetItem(
    mealSetInfo: MealSetInfo,
    group: MealSetGroup,
    onPlusClick: () -> Unit,
    onReduceClick: () -> Unit,
    refreshFlag: Boolean
) {
    // Shows the size in parentheses only when sizeName has non-blank text; for example, dish
    // "Rice" with size "Large" gives "Rice(Large)".
    val nameAndSize by remember(mealSetInfo, refreshFlag) {
        mutableStateOf(if (mealSetInfo.sizeName.isNotBlank()) {
            mealSetInfo.dishName + "(" + mealSetInfo.sizeName + ")"
        } else mealSetInfo.dishName)
    }

    // The checks run in order and the first match wins, so a dish that is both default and
    // required uses the default rule (any count above zero) rather than the required one.
    val minusEnable by remember(mealSetInfo, group, refreshFlag) {
        derivedStateOf {
            // 固定菜品组
            if (group.fixedDishGroupFlag) return@derivedStateOf false
            // 默认
            if (mealSetInfo.defaultChoose) {
                return@derivedStateOf mealSetInfo.selectedCount > 0
            }
            // 必选
            if (mealSetInfo.mustChoose) {
                // A required dish cannot go below its count; with count 1, minus is disabled at 1
                // and enabled at 2.
                return@derivedStateOf mealSetInfo.selectedCount > mealSetInfo.count
            }
            return@derivedStateOf mealSetInfo.selectedCount > 0
        }
    }

    // A fixed group disables plus outright; otherwise the group's remaining slots limit every dish
    // in it.
    val plusEnable by remember(mealSetInfo, group, refreshFlag) {
        derivedStateOf {
            // 固定菜品组
            if (group.fixedDishGroupFlag) return@derivedStateOf false
            // Example: validNumber 3 and group selectedCount 2 give one remaining slot. A
            // non-repeatable dish with count 1 that is already selected once still gets plus
            // disabled.
            val remainCount = group.validNumber - group.selectedCount
            // 可重复选
            if (group.repeatChoose) return@derivedStateOf remainCount > 0
            // 不可重复选
            return@derivedStateOf (mealSetInfo.selectedCount < mealSetInfo.count) && remainCount > 0
        }
    }

    val countText by remember(mealSetInfo, group, refreshFlag) {
        derivedStateOf { mealSetInfo.selectedCount.toString() }
    }

    // Required rows are taller, which leaves room for the extra label.
    val height = if (mealSetInfo.mustChoose) 60.dp else 40.dp

    Row(
        modifier = Modifier.height(height),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.fillMaxHeight().weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Names longer than 15 characters are cut and get "..." appended.
            Text(
                text = nameAndSize.truncate(15),
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp
            )
        }
        Row(
            modifier = Modifier.wrapContentWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (mealSetInfo.mustChoose) {
                Text(
                    text = "必选",
                    color = darkRedColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 15.sp
                )
            }
            // A price is shown only when the flag is set and addPrice is neither null nor zero;
            // otherwise a 20dp spacer takes its place.
            if (mealSetInfo.addPriceFlag && mealSetInfo.addPrice != null && mealSetInfo.addPrice != 0)
                Text(
                    text = "¥" + AmountUtil.changeF2Y(mealSetInfo.addPrice),
                    color = darkRedColor,
                    fontSize = 15.sp,
                    lineHeight = 15.sp,
                    modifier = Modifier.padding(5.dp,0.dp)
                )
            else Spacer(modifier = Modifier.height(20.dp))

            // The disabled state lowers opacity twice: the modifier alpha fades the coloured
            // background, and the Image alpha fades the icon as well. The padding is applied after
            // clickable, so the whole 30dp square stays the touch target while the icon is inset.
            Image(
                painter = painterResource(Res.drawable.ic_minus_white),
                contentDescription = "minus",
                modifier = Modifier.size(30.dp)
                    .alpha(if (minusEnable) 1f else 0.25f).background(
                        color = mainThemeColor,
                        shape = RoundedCornerShape(5.dp)
                    )
                    .clickable(enabled = minusEnable) { onReduceClick() }
                    .padding(6.dp),
                alpha = if (minusEnable) 1f else 0.5f
            )
            Text(
                text = countText,
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp,
                modifier = Modifier.padding(6.dp,0.dp)
            )
            // Works like the minus button, but with a smaller corner radius, and it is gated by
            // plusEnable.
            Image(
                painter = painterResource(Res.drawable.ic_plus_white),
                contentDescription = "plus",
                modifier = Modifier.size(30.dp).alpha(if (plusEnable) 1f else 0.25f)
                    .background(
                        color = mainThemeColor,
                        shape = RoundedCornerShape(3.dp)
                    )
                    .clickable(enabled = plusEnable) { onPlusClick() }
                    .padding(6.dp),
                alpha = if (plusEnable) 1f else 0.5f
            )
        }
    }
}
/**
 * Measures length in UTF-16 chars and leaves strings no longer than maxLength unchanged. For
 * example, a 20-character string with maxLength 15 becomes its first 15 characters plus "...", 18
 * in all.
 */
fun String.truncate(maxLength: Int = 10): String {
    return if (this.length > maxLength) {
        this.take(maxLength) + "..."
    } else {
        this
    }
}
