/*
 * Draws one row of the full-screen cart using the list's own index, with no offset and no overlay.
 * The index feeds the highlight check and the row; the long-click handler here gets no add-dish
 * state.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail

import unnamed.OrderMealViewModel

class FullShopCarDishListItemContent(
    private val items: List<OrderDishDetail?>,
    private val isBatchMode: Boolean, // 是点餐还是 批量操作
    private val selectedDishListInBatchMode: List<OrderDishDetail>,
    private val dishSelectedIndex: Int?,
    private val vm: OrderMealViewModel,
    private val onItemSelected: (dish: OrderDishDetail, index: Int?) -> Unit,
    private val dishList: List<OrderDishDetail>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Null entries draw nothing; isSelected is set on the dish before drawing, true only when
        // index equals dishSelectedIndex and the view state's second part is null.
        items[index]?.let { item ->
            item.isSelected =
                (dishSelectedIndex != null && index == dishSelectedIndex && (vm.viewUiState.shoppingCarDishSelectedIndex?.second == null))
            OrderDishItem(
                isBatchMode = isBatchMode,
                item,
                index = index,
                selectedDishListInBatchMode.map { it.id }.contains(item.id),
                ShopCarDishOnItemClick(onItemSelected, dishList),
                ShopCarDishOnItemLongClick(onItemSelected, dishList)
            )
        }
    }
}
