/*
 * Renders one selectable chip that picks how set-meal dishes print, reading its checked flag and
 * title from the view model's mealSetPrintType list at the given index. A tap moves the check to
 * this chip and sets isPackageMergePrint. A checked chip gets a tinted background and
 * theme-coloured border and text; an unchecked chip gets white with line-coloured border. A 10dp
 * gap follows each chip.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.print.CashDishPrintOrder
import com.talvilia.business.print.manage.viewmodel.StallCookAddState
import com.talvilia.business.print.manage.viewmodel.StallCookAddViewModel

import unnamed.updateElement

/**
 * @des：套餐菜打印
 */
@Composable
internal fun LazyItemScope.MealSetPrintItem(
    viewModel: StallCookAddViewModel,
    index: Int,
) {
    // index must lie within mealSetPrintType, or this lookup throws.
    val isCheck = viewModel.uiState.mealSetPrintType[index].isCheck
    val title = viewModel.uiState.mealSetPrintType[index].title

    val itemModifier = Modifier.size(150.dp, 35.dp)
        .background(
            if (isCheck) Color(0x1420AEE5) else Color.White,
            shape = RoundedCornerShape(5.dp)
        )
        .border(
            0.5.dp,
            if (isCheck) mainThemeColor else lineColor,
            RoundedCornerShape(5.dp)
        )
        .clickable {
            // Only the first entry turns merged package printing on; tapping index 1, for example,
            // sets it to false.
            viewModel.uiState.isPackageMergePrint.value = index == 0
            // Only one entry may be checked: clear all, then check the tapped one
            viewModel.uiState.mealSetPrintType.updateElement({ it.isCheck }, { it.copy(isCheck = false) })
            // The tapped entry is matched by equality with the element at index, not by position.
            viewModel.uiState.mealSetPrintType.updateElement({ it == viewModel.uiState.mealSetPrintType[index] }, { it.copy(isCheck = true) })
        }
    // The row centres the title inside the fixed 150x35dp chip.
    Row(
        itemModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ){
        Text(title,  color = if (isCheck) mainThemeColor else mainTextColor)
    }
    // Trailing spacer keeps neighbouring chips 10dp apart.
    Spacer(
        Modifier.width(10.dp)
    )
}
