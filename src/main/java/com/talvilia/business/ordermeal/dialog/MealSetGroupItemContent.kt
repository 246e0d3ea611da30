/*
 * Renders one meal-set group inside a lazy list. It shows the group name, then a subtitle with the
 * group's selection rule and current count, then one MealSetItem row for each dish in the group.
 * Each row gets a click action and a second action. Both are built from the shared result list,
 * the group's index, the group, the dish, the top selected-count state and the refresh flag. The
 * refresh flag works as a recomposition trigger: flipping it rebuilds the subtitle and reaches
 * every row.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetGroup
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetInfo

@Composable
fun LazyItemScope.MealSetGroupItemContent(
    items: List<MealSetGroup>,
    itemIndex: Int,
    tempHelpRefreshFlag: MutableState<Boolean>,
    resultMealGroupList: State<List<MealSetGroup>>,
    selectedCountTop: MutableState<Int>,
) {
    // Throws if itemIndex is outside items, so callers must pass a valid index.
    val mealSetGroup = items[itemIndex]
    // A fixed dish group is always fully selected
    if (mealSetGroup.fixedDishGroupFlag) {
        // Writes to a plain field on each composition, so the change is not observable state.
        mealSetGroup.selectedCount = mealSetGroup.validNumber
    }
    // Keyed on the group and flag value, so a changed selectedCount shows only after the flag
    // flips.
    val subTitle = remember(
        mealSetGroup,
        tempHelpRefreshFlag.value
    ) {
        mutableStateOf(
            when {
                mealSetGroup.fixedDishGroupFlag -> {
                    "固定菜品，共${mealSetGroup.validNumber}份"
                }

                // Repeat text needs validNumber of at least 2; repeatChoose with validNumber 1
                // shows the non-repeatable text.
                mealSetGroup.repeatChoose && mealSetGroup.validNumber >= 2 -> {
                    "必选${mealSetGroup.validNumber}份，可重复选择，已选${mealSetGroup.selectedCount}份"
                }

                else -> {
                    "必选${mealSetGroup.validNumber}份，不可重复选择，已选${mealSetGroup.selectedCount}份"
                }
            }
        )
    }
    Text(
        mealSetGroup.dishGroupName,
        color = mainTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(modifier = Modifier.height(6.dp))
    Text(
        subTitle.value,
        color = secondTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(modifier = Modifier.height(8.dp))
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Rows follow detailList order; an empty list leaves only the headers and spacers.
        for (mealSetInfo: MealSetInfo in mealSetGroup.detailList) {
            // The flag value is passed on so each row recomposes whenever it flips.
            MealSetItem(
                mealSetInfo,
                mealSetGroup,
                MealSetItemClickAction(
                    resultMealGroupList,
                    itemIndex,
                    mealSetGroup,
                    mealSetInfo,
                    selectedCountTop,
                    tempHelpRefreshFlag
                ),
                MealSetItemSecondAction(
                    resultMealGroupList,
                    itemIndex,
                    mealSetGroup,
                    mealSetInfo,
                    selectedCountTop,
                    tempHelpRefreshFlag
                ),
                tempHelpRefreshFlag.value
            )
        }
    }
    Spacer(modifier = Modifier.height(12.dp))
}
