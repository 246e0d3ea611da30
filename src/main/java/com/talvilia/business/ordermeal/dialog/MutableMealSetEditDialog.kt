/*
 * Shows a popup for choosing the items of a meal set, placed over the right part of the window.
 * The composable builds a working copy of the dish detail, clearing its selections for a new order
 * or keeping them in edit mode. After the first composition it recomputes each group's selected
 * count. Totals of the groups' valid numbers and selected counts are held in remembered state that
 * a boolean flag can force to rebuild. All of these state holders, with the confirm and dismiss
 * callbacks, go to the content composable inside a Card.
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

@Composable
fun MutableMealSetEditDialog(
    editMode: Boolean = false,
    dish: OrderDishDetail? = null,
    mainSizeId: String? = "",
    dishDetail: DishDetailBean?,
    onConfirmOrderClick: (String, ArrayList<SelectedMealSet>) -> Unit,
    onDisMiss: (() -> Unit)? = {},
) {
    val vm = LocalOrderMealViewModel.current
    val windowInfo = LocalWindowInfo.current
    val density = LocalDensity.current
    // Until the effect below runs, the popup uses offset 0 and full width. rememberSaveable keeps
    // the computed values when the state is restored.
    var dialogOffsetPx by rememberSaveable { mutableStateOf(0) }
    var dialogWidthPercent by rememberSaveable { mutableStateOf(1f) }
    DisposableEffect(Unit) {
        val width = windowInfo.containerSize.width
        // 弹窗宽度占窗口宽度的比例
        val dialogWidth = width.times(0.61f) - with(density) { 21.dp.toPx() }
        dialogWidthPercent = (dialogWidth / width).toFloat()

        // 弹窗相对居中位置的水平偏移
        val actualWidth =
            (width.toFloat() - with(density) { 26.dp.toPx() }).times(0.39f) + with(density) { 20.dp.toPx() }
        // The popup is centred, so adding this offset puts its left edge at actualWidth. Example:
        // width 1000 px at density 1 gives dialogWidth 589 and actualWidth 399. The offset is 294
        // - (500 - 399) = 193, so the left edge sits at 205.5 + 193, about 399.
        dialogOffsetPx = ((dialogWidth) / 2).toInt() - ((width / 2).toInt() - actualWidth.toInt())
        onDispose {

        }
    }
    // There are no keys, so this is built once from the dishDetail seen at first composition. A
    // later dishDetail argument does not rebuild it.
    var innerCacheData = remember {
        mutableStateOf<DishDetailBean?>(
            if (editMode) {
                dishDetail?.let {
                    it.selectableMealSetInfoList?.forEach {
                        fsLogger.debug("select count = ${it.selectedCount}")
                        it.detailList.forEach {
                            fsLogger.debug("detailList select count = ${it.selectedCount}")
                        }
                    }
                }
                dishDetail?.copy()
            } else {
                // For a new order, every group's and every detail's selectedCount is zeroed before
                // the effect below applies defaults.
                dishDetail?.copy()?.apply {
                    selectableMealSetInfoList?.forEach {
                        it.selectedCount = 0
                        it.detailList.forEach { detail ->
                            detail.selectedCount = 0
                        }
                    }
                }
            }
        )
    }

    // Runs once after first composition. The fixed-group branch sets the group count to the
    // number of its details, so kept counts in edit mode are not added twice.
    LaunchedEffect(Unit) {
        innerCacheData.value?.selectableMealSetInfoList?.forEach group@{ group ->
            if (group.fixedDishGroupFlag) {
                //如果为固定菜品，默认全选
                var tempSelectedCount = 0
                group.detailList.forEach meal@{ meal ->
                    tempSelectedCount += 1
                    // Each detail of a fixed group is selected at its full count. The group counts
                    // one per detail, whatever the detail's count is.
                    meal.selectedCount = meal.count
                }
                group.selectedCount = tempSelectedCount
            } else {
                // Non-fixed groups get their count rebuilt from scratch: details marked default or
                // must-choose are selected, each at its full count, and the group counts one per
                // such detail plus the portions of each detail already selected.
                var tempSelectedCount = 0
                group.detailList.forEach meal@{ meal ->
                    if (meal.defaultChoose || meal.mustChoose) {
                        tempSelectedCount += 1
                        meal.selectedCount = meal.count
                    } else if (meal.selectedCount > 0) {
                        // Example: details A (default), B (selectedCount 2) and C (0) give a group
                        // count of 1 + 2 = 3.
                        tempSelectedCount += meal.selectedCount
                    }
                }
                group.selectedCount = tempSelectedCount
            }
        }
    }
    // Flipping this value changes the keys of the remember blocks below. They then rebuild the
    // group list and the selected sum from the current group objects.
    val tempHelpRefreshFlag = remember { mutableStateOf(false) }
    // This is a new ArrayList holding the same group objects, or an empty list when there is no
    // data. Because derivedStateOf reads innerCacheData.value, replacing the cached bean also
    // refreshes it.
    val resultMealGroupList = remember(
        tempHelpRefreshFlag.value,
        innerCacheData.value
    ) ev@{
        derivedStateOf {
            arrayListOf<MealSetGroup>().apply {
                this.addAll(innerCacheData.value?.selectableMealSetInfoList ?: mutableListOf())
            }
        }
    }

    // Focusable lets the popup take input and report outside dismissals through onDisMiss. Turning
    // off the platform default width lets the Card's width fraction take effect.
    Popup(
        alignment = Alignment.Center,
        offset = IntOffset(
            dialogOffsetPx,
            0
        ),
        onDismissRequest = { onDisMiss?.invoke() },
        properties = PopupProperties(
            focusable = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // This sums validNumber over all groups and is recomputed only when innerCacheData.value
        // is replaced. Groups of 2 and 3 give 5, and no data gives 0.
        val allCountTop = remember(innerCacheData.value) ev@{
            var count = 0
            innerCacheData.value?.selectableMealSetInfoList?.forEach group@{
                count += it.validNumber
            }
            return@ev mutableStateOf(count)
        }
        // This starts as an empty string. Here it is only handed to the content composable.
        val selectedCountTop = remember {
            mutableStateOf("")
        }
        // This sums selectedCount over resultMealGroupList. Groups with counts 1 and 3 give 4, and
        // an empty list gives 0.
        val selectedCountTopOrigin = remember(innerCacheData.value,tempHelpRefreshFlag.value) {
            return@remember derivedStateOf ev@{
                var count = 0
                resultMealGroupList.value.forEach {
                    count += it.selectedCount
                }
                count
            }
        }
        // The Card fills the popup's height less 83 dp at the top and 13 dp at the bottom. Its
        // width is the dialogWidthPercent fraction.
        Card(
            modifier = Modifier
                .padding(start = 0.dp, top = 83.dp, end = 0.dp, bottom = 13.dp)
                .fillMaxHeight()
                .fillMaxWidth(dialogWidthPercent)
                .background(Color.Transparent, RoundedCornerShape(10.dp)),
            elevation = 10.dp
        ) {
            // The content receives the state holders themselves, not their values. It can
            // therefore write the cache, the counts and the refresh flag.
            MutableMealSetEditDialogContent(
                innerCacheData, allCountTop, selectedCountTop, selectedCountTopOrigin,
                resultMealGroupList, tempHelpRefreshFlag, onDisMiss,
                editMode, onConfirmOrderClick, dish, mainSizeId
            )
        }
    }

}
