/*
 * Draws one cell of a lazy menu grid, chosen by the cell's index into the shared dish list. Two
 * observed State flags pick the layout: the add-temporary-dish button in one of two styles, or one
 * of three dish cards. Taps and long presses are passed to the supplied callbacks along with the
 * dish at that index.
 */
package com.talvilia.business.ordermeal.dishmenu

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.data.model.bean.MenuDish

import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

class OrderMealDishMenuItemContent(
    private val items: List<MenuDish>,
    private val onAddTempDishClick: () -> Unit,
    private val isImageOrderMealType: State<Boolean>,
    private val isLargeDishCard: State<Boolean>,
    private val orderMealVM: OrderMealViewModel,
    private val onDishLongClick: (MenuDish) -> Unit,
    private val onDishClick: (MenuDish) -> Unit
){
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The caller must pass an index within the list, because an index outside it throws
        // instead of drawing an empty cell.
        val item = items[index]
        // A leading item of type -1 is a placeholder for the "add temporary dish" button
        if (index == 0 && item.itemType == -1) {
            // The State values are read during composition, so a change to either flag recomposes
            // this cell with the other layout.
            if (isImageOrderMealType.value)
                AddTempDishButtonForImageMeal(onAddTempDishClick)
            else
                AddTempDishButton(isLargeDishCard.value, onAddTempDishClick)
        } else {
            Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                // The image mode is checked before the large-card flag. If both are true,
                // MenuDishItemWithImage is used and the large-card setting is ignored.
                if (isImageOrderMealType.value) {
                    // All three card branches get the same arguments: the dish, the VIP flag from
                    // the view model's current UI state, and the global show-attribute setting.
                    MenuDishItemWithImage(
                        dish = item,
                        vipFlag = orderMealVM.viewUiState.vipFlag,
                        showDishAttr = GlobalSettingManager.getKeyMealMenuShowDishAttr(),
                        onLongClick = { onDishLongClick(item) },
                        onClick = { onDishClick(item) }
                    )
                }
                else if (isLargeDishCard.value) {
                    MenuDishLargeItem(
                        dish = item,
                        vipFlag = orderMealVM.viewUiState.vipFlag,
                        showDishAttr = GlobalSettingManager.getKeyMealMenuShowDishAttr(),
                        onLongClick = { onDishLongClick(item) },
                        onClick = { onDishClick(item) }
                    )
                }
                else {
                    // This compact card is the fallback when neither flag is set.
                    MenuDishItem(
                        dish = item,
                        vipFlag = orderMealVM.viewUiState.vipFlag,
                        showDishAttr = GlobalSettingManager.getKeyMealMenuShowDishAttr(),
                        onLongClick = { onDishLongClick(item) },
                        onClick = { onDishClick(item) }
                    )
                }
            }
        }
    }
}
