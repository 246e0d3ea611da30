/*
 * Shows the temporary-order popup and provides two composables, one drawing a single TempOrder as
 * a tile and one drawing a TempOrderDish as a row. TakeOrderDialog reads the window width once and
 * turns it into a width fraction and a horizontal pixel offset. Both are kept in saveable state
 * and applied to a focusable Popup. The Popup hosts TakeOrderDialogContent, which receives the
 * order list and the delete, confirm and dismiss callbacks unchanged.
 */
package com.talvilia.business.ordermeal.operationbar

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrderDish
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.ordermeal.LocalOrderMealViewModel

import java.util.ArrayList

import unnamed.OrderMealViewModel

@Composable
fun TakeOrderDialog(
    list: ArrayList<TempOrder>?,
    onDeleteOrderClick: (TempOrder) -> Unit,
    onConfirmOrderClick: (TempOrder) -> Unit,
    onDisMiss: () -> Unit = {}
) {
    val vm: OrderMealViewModel = LocalOrderMealViewModel.current
    val windowInfo = LocalWindowInfo.current
    val density = LocalDensity.current

    // Until the effect below runs, the defaults of offset 0 and width fraction 1f draw the card
    // centered and at the full popup width.
    var dialogOffsetPx by rememberSaveable {
        mutableStateOf(0)
    }
    var dialogWidthPercent by rememberSaveable {
        mutableStateOf(1f)
    }
    // Derive the popup's width fraction and horizontal offset from the window width
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs once when the dialog enters composition; resizing the window
        // later does not recompute the width or offset.
        val windowSizePx = windowInfo.containerSize
        val windowWidthPx = windowSizePx.width
        // Worked example, at a window 1000px wide with density 1: dialogWidthPx = 610 - 21 = 589,
        // so dialogWidthPercent = 0.589.
        val dialogWidthPx = 0.61f * windowWidthPx - density.run { 21.dp.toPx() }
        dialogWidthPercent = dialogWidthPx / windowWidthPx

        // Same window: 0.39 * (1000 - 26) + 20 = 399.86, truncated to 399. This is the x position
        // where the card's left edge should land.
        val shopCarEndOffset = (0.39f * ((windowWidthPx-density.run { 26.dp.toPx() })) + density.run { 20.dp.toPx() }).toInt()
        val dialogCenterOffset = dialogWidthPx / 2
        val windowCenterOffset = windowWidthPx / 2
        // Popup is center-aligned, so the offset moves its center. Same window: 294 - (500 - 399)
        // = 193. The left edge then falls at 500 - 294.5 + 193 ≈ 399, matching shopCarEndOffset.
        // windowCenterOffset uses integer division, so odd widths round down.
        dialogOffsetPx = dialogCenterOffset.toInt() - (windowCenterOffset - shopCarEndOffset)
        onDispose {
        }
    }

    // focusable = true lets the popup take input, and onDismissRequest forwards outside taps or
    // back presses to onDisMiss. usePlatformInsets = false places it against the whole window
    // rather than the inset area.
    @OptIn(ExperimentalComposeUiApi::class) Popup (
        alignment = Alignment.Center,
        offset = IntOffset(dialogOffsetPx, 0),
        onDismissRequest = { onDisMiss() },
        properties = PopupProperties(
            focusable = true,
            usePlatformInsets = false,
        )
    ) {
        // Vertical padding keeps the full-height card 83dp below the top and 13dp above the
        // bottom. The width fraction is computed above.
        Card(
            modifier = Modifier
                .padding(top = 83.dp, bottom = 13.dp)
                .fillMaxHeight()
                .fillMaxWidth(dialogWidthPercent)
                .background(Color.Transparent, shape = RoundedCornerShape(10.dp)),
            elevation = 10.dp,
        ) {
            TakeOrderDialogContent(onDisMiss, list, onDeleteOrderClick, onConfirmOrderClick)
        }
    }
}

@Composable
fun TempOrderItem(
    tempOrder: TempOrder,
    index: Int = 0,
    isSelected: Boolean = false,
    onClick: () -> Unit
) {
    // Selected tiles get a light theme-colored fill and a theme border; unselected tiles are white
    // with the background color as border.
    val backgroundColor = if (isSelected) mainThemeColor.copy(0.1f) else Color.White
    val borderColor = if (isSelected) mainThemeColor else mainBackgroundColor
    // clip comes before clickable, so the press ripple stays inside the rounded corners. The first
    // padding lies outside the border and spaces tiles apart; the last padding only insets the
    // content.
    Column(
        modifier = Modifier
            .padding(bottom = 20.dp)
            .height(120.dp)
            .width(128.dp)
            .clip(RoundedCornerShape(7.dp))
            .clickable { onClick() }
            .background(backgroundColor, RoundedCornerShape(7.dp))
            .border(1.dp, borderColor, RoundedCornerShape(7.dp))
            .padding(vertical = 11.dp, horizontal = 8.dp)
    ) {
        // Position is shown 1-based: index 0 reads "1".
        Text(
            text = "${index + 1}",
            color = if (isSelected) mainThemeColor else mainTextColor,
            fontSize = 22.sp
        )
        Spacer(Modifier.height(18.dp))
        Text(
            text = AmountUtil.changeF2Y(tempOrder.amount),
            color = if (isSelected) mainThemeColor else mainTextColor,
            fontSize = 17.sp
        )
        // Takes all leftover height in the fixed 120dp tile, pushing saveTime to the bottom edge.
        Spacer(Modifier.weight(1f))
        Text(
            text = tempOrder.saveTime,
            color = if (isSelected) mainThemeColor else mainTextColor,
            fontSize = 11.sp
        )
    }
}

@Composable
fun TempOrderDishListItem(tempOrderDish: TempOrderDish) {
    Row(
        modifier = Modifier
            .height(40.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // Size name is appended in parentheses, so dishName "Rice" with sizeName "Large" shows as
        // "Rice(Large)".
        Text(
            text = tempOrderDish.dishName + "(" + tempOrderDish.sizeName + ")",
            modifier = Modifier.fillMaxHeight(),
            color = mainTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = "x" + tempOrderDish.count,
            modifier = Modifier.fillMaxHeight(),
            color = mainTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // Line total comes from saleTotalPrice, formatted by AmountUtil.changeF2Y and prefixed
        // with "¥".
        Text(
            text = "¥" + AmountUtil.changeF2Y(tempOrderDish.saleTotalPrice),
            modifier = Modifier.fillMaxHeight(),
            color = mainTextColor,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
