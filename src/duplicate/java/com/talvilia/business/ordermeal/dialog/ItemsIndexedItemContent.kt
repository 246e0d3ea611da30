/*
 * Renders one meal-set group per lazy-list index. The returned lambda pins the count of fixed
 * groups and draws a horizontal or vertical title. It then shows the group's dishes as a grid when
 * keySubItemCard is true, or as a column otherwise. Each click and select handler gets the shared
 * group list, the top-level count, the refresh flag and this group's index.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.orderMeal.MealSetGroup

/**
 * Every element of items must be a MealSetGroup, or the cast in the lambda throws
 * ClassCastException.
 */
private fun ItemsIndexedItemContent(
    items: List<Any>,
    keySubItemCard: Boolean,
    tempHelpRefreshFlag: MutableState<Boolean>,
    resultMealGroupList: State<List<MealSetGroup>>,
    selectedCountTop: MutableState<Int>,
): @Composable LazyItemScope.(Int) -> Unit {
    return { index ->
        val group = items[index] as MealSetGroup
        // 固定菜品组：已选数量固定为有效选择数
        if (group.fixedDishGroupFlag) {
            // This runs on each composition of the item, so a fixed group's count is reset each
            // time: validNumber 2 gives selectedCount 2 whatever was chosen before.
            group.selectedCount = group.validNumber
        }
        // 一级标题显示
        if (keySubItemCard) {
            // Reading tempHelpRefreshFlag.value inside the lambda subscribes this item to the
            // flag, so toggling it recomposes the item.
            HorizontalGroupTitle(
                group = group,
                tempHelpRefreshFlag = tempHelpRefreshFlag.value
            )
        } else {
            VerticalGroupTitle(
                group = group,
                tempHelpRefreshFlag = tempHelpRefreshFlag.value
            )
        }

        if (keySubItemCard) {
            // 二级选择卡片网格布局
            SubItemGrid(
                group = group,
                onItemClick = SubItemGridClickHandler(
                    resultMealGroupList = resultMealGroupList,
                    index = index,
                    group = group,
                    selectedCountTop = selectedCountTop,
                    tempHelpRefreshFlag = tempHelpRefreshFlag
                ),
                onItemSelect = SubItemGridSelectHandler(
                    resultMealGroupList = resultMealGroupList,
                    index = index,
                    group = group,
                    selectedCountTop = selectedCountTop,
                    tempHelpRefreshFlag = tempHelpRefreshFlag
                ),
                tempHelpRefreshFlag = tempHelpRefreshFlag.value
            )
        } else {
            // 二级选择列表显示
            Column(modifier = Modifier.fillMaxWidth()) {
                // Shows one MealSetItem per dish in the group's detail list, and each dish gets
                // handlers bound to this group's index and to that dish.
                group.detailList.forEach { itemGets ->
                    MealSetItem(
                        item = itemGets,
                        group = group,
                        onItemClick = MealSetItemClickHandler(
                            resultMealGroupList = resultMealGroupList,
                            index = index,
                            group = group,
                            item = itemGets,
                            selectedCountTop = selectedCountTop,
                            tempHelpRefreshFlag = tempHelpRefreshFlag
                        ),
                        onItemSelect = MealSetItemSelectHandler(
                            resultMealGroupList = resultMealGroupList,
                            index = index,
                            group = group,
                            item = itemGets,
                            selectedCountTop = selectedCountTop,
                            tempHelpRefreshFlag = tempHelpRefreshFlag
                        ),
                        tempHelpRefreshFlag = tempHelpRefreshFlag.value
                    )
                }
            }
        }
        // Adds the 12 dp gap after every group, including the last one.
        Spacer(Modifier.height(12.dp))
    }
}
