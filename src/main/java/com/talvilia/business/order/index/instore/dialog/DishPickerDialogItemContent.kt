package com.talvilia.business.order.index.instore.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.Dish

/**
 * One row of the picker. Its checked state and each toggle are computed from selected, and the
 * toggle writes the result into selected.
 */
@Composable
fun LazyItemScope.DishPickerDialogItemContent(
    dishes: List<Dish>,
    oldSelected: List<Dish>,
    selected: MutableState<List<Dish>>,
    index: Int
) {
    val dish = dishes[index]
    val checked = selected.value.contains(dish)
    DishPickerDialogItem(
        dish,
        checked,
        {
            selected.value =
                if (selected.value.contains(dish)) selected.value - dish else selected.value + dish
        })
}
