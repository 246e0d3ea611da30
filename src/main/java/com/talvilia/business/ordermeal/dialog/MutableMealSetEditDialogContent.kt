/*
 * Builds the editable meal-set dialog and the click actions its group rows use. The dialog reads
 * resultMealGroupList for the groups and passes pickedCount and tempHelpRefreshFlag down to
 * MealSetGroupItemContent. The two action classes change selectedCount on a MealSetInfo and its
 * MealSetGroup in place, adjust the shared picked count and flip tempHelpRefreshFlag so the dialog
 * recomposes. On recomposition the title count, the confirm button's enabled state and, on
 * confirm, the SelectedMealSet list are all derived from those counts by mealSetSelectionComplete
 * and selectedMealSetList.
 */
package com.talvilia.business.ordermeal.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetGroup
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import unnamed.ConfirmButton

/**
 * 可选套餐弹窗内容：标题、各分组的选菜列表、确定按钮。
 * 每个分组选满 validNumber 份才可确定；确定时把选中的明细交给 onConfirmOrderClick，
 * 编辑购物车里的套餐时第一个参数是购物车行 id，新点套餐时是主规格 id。
 */
@Composable
fun MutableMealSetEditDialogContent(
    innerCacheData: MutableState<DishDetailBean?>,
    allCountTop: MutableState<Int>,
    selectedCountTop: MutableState<String>,
    selectedCountTopOrigin: State<Int>,
    resultMealGroupList: State<List<MealSetGroup>>,
    tempHelpRefreshFlag: MutableState<Boolean>,
    onDisMiss: (() -> Unit)?,
    editMode: Boolean,
    onConfirmOrderClick: (String, ArrayList<SelectedMealSet>) -> Unit,
    dish: OrderDishDetail?,
    mainSizeId: String?,
) {
    // 分组里的加减操作按份数累计到这里，标题上的已选数读它
    val pickedCount = remember(selectedCountTopOrigin.value) { mutableStateOf(selectedCountTopOrigin.value) }
    // Rewritten on each composition from pickedCount and allCountTop; with 2 picked out of 5 it
    // reads 已选2/5.
    selectedCountTop.value = "已选${pickedCount.value}/${allCountTop.value}"
    val groups = resultMealGroupList.value
    // Reading tempHelpRefreshFlag here subscribes this composition to it, so each flip from an
    // action class recomputes from the groups' counters whether confirming is allowed.
    val confirmEnable = tempHelpRefreshFlag.value.let { _ -> mealSetSelectionComplete(groups) }

    Column(Modifier.fillMaxSize().background(Color.White).padding(13.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(Modifier.weight(1f)) {
                DialogTitleView(innerCacheData.value?.dishName ?: dish?.dishName ?: "", onDismissClick = { onDisMiss?.invoke() })
            }
        }
        Text(selectedCountTop.value, color = secondTextColor, fontSize = 14.sp, fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 10.dp))
        Spacer(Modifier.height(10.dp))
        LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 10.dp)) {
            itemsIndexed(groups) { index, _ ->
                MealSetGroupItemContent(groups, index, tempHelpRefreshFlag, resultMealGroupList, pickedCount)
            }
        }
        Row(Modifier.fillMaxWidth().height(60.dp).padding(top = 8.dp), horizontalArrangement = Arrangement.End) {
            ConfirmButton(
                text = "确定",
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = confirmEnable,
                cornerRadius = 5.dp,
            ) {
                // A null id on either path is sent as an empty string; the dialog is dismissed
                // right after the callback.
                val id = if (editMode) dish?.id ?: "" else mainSizeId ?: ""
                onConfirmOrderClick(id, selectedMealSetList(groups))
                onDisMiss?.invoke()
            }
        }
    }
}

/** 每个分组都选满了有效份数（固定分组总是满的） */
fun mealSetSelectionComplete(groups: List<MealSetGroup>): Boolean =
    groups.all { it.fixedDishGroupFlag || it.selectedCount == it.validNumber }

/** 选中份数大于 0 的明细，按分组顺序 */
fun selectedMealSetList(groups: List<MealSetGroup>): ArrayList<SelectedMealSet> =
    groups.flatMap { it.detailList }.filter { it.selectedCount > 0 }
        .mapTo(ArrayList()) { SelectedMealSet(it.id, it.selectedCount, it.dishId, it.sizeId, it.dishName) }

/** 套餐明细加一份：明细、分组和总已选数各加一，再翻转刷新标记 */
class MealSetItemClickAction(
    private val resultMealGroupList: State<List<MealSetGroup>>,
    private val itemIndex: Int,
    private val mealSetGroup: MealSetGroup,
    private val mealSetInfo: MealSetInfo,
    private val selectedCountTop: MutableState<Int>,
    private val tempHelpRefreshFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Prefers the group currently at itemIndex in the list and falls back to the group
        // captured at construction when the index is out of range.
        val group = resultMealGroupList.value.getOrNull(itemIndex) ?: mealSetGroup
        // A full group ignores further taps: with validNumber 2 and 2 already picked, nothing
        // changes.
        if (group.selectedCount >= group.validNumber) return
        // Unless the group allows repeat picks, one item cannot go above its own count.
        if (!group.repeatChoose && mealSetInfo.selectedCount >= mealSetInfo.count) return
        mealSetInfo.selectedCount += 1
        group.selectedCount += 1
        selectedCountTop.value += 1
        // The counters are changed in place, so flipping the flag is what makes readers of
        // tempHelpRefreshFlag recompose.
        tempHelpRefreshFlag.value = !tempHelpRefreshFlag.value
    }
}

/** 套餐明细减一份：必选明细不少于它的基础份数 */
class MealSetItemSecondAction(
    private val resultMealGroupList: State<List<MealSetGroup>>,
    private val itemIndex: Int,
    private val mealSetGroup: MealSetGroup,
    private val mealSetInfo: MealSetInfo,
    private val selectedCountTop: MutableState<Int>,
    private val tempHelpRefreshFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val group = resultMealGroupList.value.getOrNull(itemIndex) ?: mealSetGroup
        // A must-choose item that is not a default choice keeps at least its count: with count 1,
        // mustChoose true and defaultChoose false, a tap at 1 selected is ignored; any other item
        // can drop to 0.
        val floor = if (mealSetInfo.mustChoose && !mealSetInfo.defaultChoose) mealSetInfo.count else 0
        if (mealSetInfo.selectedCount <= floor) return
        mealSetInfo.selectedCount -= 1
        group.selectedCount -= 1
        selectedCountTop.value -= 1
        tempHelpRefreshFlag.value = !tempHelpRefreshFlag.value
    }
}
