/*
 * Draws one shopping-cart dish row for a lazy list, and turns taps into onItemSelected calls
 * carrying the dish's position in dishList and an optional set-meal child position. The selection
 * highlight is written onto the item itself before OrderDishItem draws it.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import unnamed.OrderMealViewModel

class FastShopCarDishListItem(
    private val items: List<OrderDishDetail?>,
    private val isBatchMode: Boolean,
    private val selectedDishListInBatchMode: List<OrderDishDetail>,
    private val dishSelectedIndex: Int?,
    private val vm: OrderMealViewModel,
    private val onItemSelected: (OrderDishDetail, Pair<Int, Int?>) -> Unit,
    private val dishList: List<OrderDishDetail>
){
    /**
     * The index must lie within items, or items[index] throws; it is also compared with
     * dishSelectedIndex, so both must count positions the same way.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Null entries render nothing and keep their slot in the list.
        items[index]?.let { item ->
            with(item) {
                // Highlighted only when this row is the selected dish and no set-meal child is
                // selected.
                isSelected = (dishSelectedIndex==index
                            && vm.viewUiState.shoppingCarDishSelectedIndex?.second==null)
            }
            // Batch membership is matched by id, not by instance. A tapped child reports its index
            // in mealSetInfoList, e.g. child 2 of dish 0 gives Pair(0, 2), with -1 for anything
            // not found.
            OrderDishItem(
                isBatchMode = isBatchMode,
                dish = item,
                index = index,
                selectedDishListInBatchMode.map { it.id }
                    .contains(item.id),
                { dish ->
                    onItemSelected(dish, Pair(dishList.indexOf(dish), null))
                }, { dish, childDish ->
                    onItemSelected(
                        dish, Pair(
                            dishList.indexOf(dish),
                            if (childDish == null) null else dish.mealSetInfoList.indexOf(childDish)
                        )
                    )
                }
            )
        }
    }

}
