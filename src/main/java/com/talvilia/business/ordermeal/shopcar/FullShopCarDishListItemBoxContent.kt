/*
 * Draws one row of the full-screen cart for dishes listed after the not-yet-ordered ones, wrapping
 * the shared dish row in a Box. The row's index is shifted into the whole list's numbering, which
 * drives the single-dish highlight and the row's index, while batch-mode ticks are matched by dish
 * id. When the add-dish state is on, a half-white layer covers the row.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

import unnamed.OrderMealViewModel

// 全屏购物车，排在未下单的菜之后的菜 内容
class FullShopCarDishListItemBoxContent(
    private val items: List<OrderDishDetail?>,
    private val notOrderDishListDelegate: State<List<OrderDishDetail>>,
    private val selectedDishListInBatchMode: List<OrderDishDetail>,
    private val isBatchMode: Boolean,// 是点餐还是 批量操作
    private val dishSelectedIndex: Int?,
    private val vm: OrderMealViewModel,
    private val onItemSelected: (OrderDishDetail, index: Int?) -> Unit,
    private val dishList: List<OrderDishDetail>,
    private val addDishStateDelegate: State<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Shifts into full-list numbering: with 3 not-yet-ordered dishes, index 0 here becomes 3.
        val indexInFullList = notOrderDishListDelegate.value.size + index
        // A null entry draws nothing.
        item?.let {
            Box {
                // Written onto the dish itself; true only when the shifted index equals
                // dishSelectedIndex and the view state's second selection part is null.
                item.isSelected =
                    (dishSelectedIndex != null && indexInFullList == dishSelectedIndex && (vm.viewUiState.shoppingCarDishSelectedIndex?.second == null))
                val selected = selectedDishListInBatchMode.map { it.id }.contains(item.id)
                OrderDishItem(
                    isBatchMode = isBatchMode,
                    item,
                    index = indexInFullList,
                    selected,
                    ShopCarDishOnItemClick(onItemSelected, dishList),
                    ShopCarDishOnItemLongClickWithAddState(
                        onItemSelected,
                        dishList,
                        addDishStateDelegate
                    )
                )
                // Reading the State value here makes the overlay appear or vanish when the
                // add-dish state changes.
                if (addDishStateDelegate.value) {
                    // matchParentSize sizes the layer to the row without growing the Box, and
                    // being drawn last puts it on top.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color.White.copy(0.50f))
                    )
                }
            }
        }
    }
}
