/*
 * Draws one dish row of a meal-set group: the name with its size, a 必选 tag, an added price, and
 * minus, count and plus controls. The row decides whether each button is active from the dish's
 * and the group's flags and counts. It changes no count itself and only reports taps through
 * onPlusClick and onReduceClick. Its derived values are remembered with refreshFlag among the
 * keys, so flipping that flag makes the row recompute them from the current counts.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import org.jetbrains.compose.resources.painterResource

import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetGroup
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel
import com.talvilia.logging.fsLogger
import com.talvilia.ordermeal.generated.resources.Res
import com.talvilia.ordermeal.generated.resources.ic_minus_white
import com.talvilia.ordermeal.generated.resources.ic_plus_white

// 013's copy of MealSetItem, cut from MutableMealSetEditDialog.kt: 011's MealSetItem.kt is the one built
// (it also caps a no-repeat group at its remaining picks).

@Composable
fun MealSetItem(
    mealSetInfo: MealSetInfo,
    group: MealSetGroup,
    onPlusClick: () -> Unit,
    onReduceClick: () -> Unit,
    refreshFlag: Boolean
) {
    // The size goes in brackets after the name when it is set, so dishName Cola with sizeName
    // Large gives Cola(Large); a blank size leaves just the name.
    val nameAndSize by remember(mealSetInfo, refreshFlag) ev@{
        return@ev mutableStateOf(
            if (mealSetInfo.sizeName.isNotBlank())
                "${mealSetInfo.dishName}(${mealSetInfo.sizeName})"
            else
                mealSetInfo.dishName
        )

    }
    // Minus is always off in a fixed group. A default dish or an optional one can go down to zero,
    // but a must-choose dish cannot go below its count: with count 1, selectedCount 2 enables
    // minus and 1 disables it.
    val minusEnable by remember(mealSetInfo, group, refreshFlag) ev@{
        return@ev derivedStateOf {
            if (group.fixedDishGroupFlag) {
                false
            } else {
                // defaultChoose is tested before mustChoose, so a dish with both flags takes the
                // zero floor, not the count floor.
                if (mealSetInfo.defaultChoose) {
                    mealSetInfo.selectedCount > 0
                } else if (mealSetInfo.mustChoose) {
                    mealSetInfo.selectedCount > mealSetInfo.count
                } else {
                    mealSetInfo.selectedCount > 0
                }
            }
        }

    }
    // Plus is always off in a fixed group. In a group that allows repeats, the limit is the whole
    // group's picks against validNumber: validNumber 3 with 2 picked leaves one more for any dish.
    // Otherwise each dish is capped at its own count, so count 1 and selectedCount 1 turn plus
    // off.
    val plusEnable by remember(mealSetInfo, group, refreshFlag) {
        return@remember derivedStateOf {
            if (group.fixedDishGroupFlag) {
                false
            } else {
                if (group.repeatChoose) {
                    (group.validNumber - group.selectedCount) > 0
                } else {
                    mealSetInfo.selectedCount < mealSetInfo.count
                }
            }
        }
    }
    // The number shown between the buttons. It is read through .value below rather than by
    // delegation.
    val countText = remember(mealSetInfo, group, refreshFlag) ev@{
        derivedStateOf { "${mealSetInfo.selectedCount}" }
    }


    // The row is 50dp tall for a must-choose dish so the 必选 tag fits under the name, and 30dp
    // otherwise.
    Row(
        modifier = Modifier
            .height(
                if (mealSetInfo.mustChoose) {
                    50.dp
                } else {
                    30.dp
                }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight(), verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = nameAndSize,
                color = mainTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp

            )
            if (mealSetInfo.mustChoose) {
                Text(
                    text = "必选",
                    color = darkRedColor,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 15.sp

                )
            }
        }

        Spacer(modifier = Modifier.weight(1f))
        // The added price shows only when the flag is set and the amount is present and non-zero.
        // With the flag set, an amount of 0 or null shows nothing.
        if (mealSetInfo.addPriceFlag && mealSetInfo.addPrice != null && mealSetInfo.addPrice != 0) {
            Text(
                text = "¥${AmountUtil.changeF2Y(mealSetInfo.addPrice)}",
                color = darkRedColor,
                fontSize = 15.sp,
                modifier = Modifier.padding(horizontal = 5.dp),
                lineHeight = 15.sp
            )
        }

        // Minus and plus share one look, a 20dp themed rounded square. When a button is disabled
        // it is dimmed and its click is switched off, so a tap then does nothing.
        Image(
            painter = painterResource(Res.drawable.ic_minus_white),
            contentDescription = "minus",
            modifier = Modifier
                .size(20.dp)
                .alpha(if (minusEnable) 1f else 0.25f)
                .background(mainThemeColor, RoundedCornerShape(3.dp))
                .clickable(enabled = minusEnable, onClick = { onReduceClick() })
                .padding(3.dp),
            alpha = if (minusEnable) 1f else 0.5f
        )
        Text(
            text = countText.value,
            color = mainTextColor,
            fontSize = 15.sp,
            modifier = Modifier.padding(horizontal = 5.dp),
            fontWeight = FontWeight.Bold,
            lineHeight = 15.sp
        )
        // Plus mirrors minus but is driven by plusEnable; its tap is only passed on to
        // onPlusClick.
        Image(
            painter = painterResource(Res.drawable.ic_plus_white),
            contentDescription = "plus",
            modifier = Modifier
                .size(20.dp)
                .alpha(if (plusEnable) 1f else 0.25f)
                .background(mainThemeColor, RoundedCornerShape(3.dp))
                .clickable(enabled = plusEnable, onClick = { onPlusClick() })
                .padding(3.dp),
            alpha = if (plusEnable) 1f else 0.5f
        )
    }
}
