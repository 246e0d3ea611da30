/*
 * Draws one shopping-cart dish row in a lazy list. It takes the dish at the given position, works
 * out its highlight and batch-selection state, and passes both to OrderDishItem with click
 * handlers that report positions in dishList. When the view state is not a full order, it dims the
 * row.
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
import unnamed.OrderMealViewState

internal class FastShopCarDishItemContent(
    private val items: List<OrderDishDetail>,
    private val notOrderDishListState: State<List<OrderDishDetail>>,
    private val selectedDishListInBatchMode: List<OrderDishDetail>,
    private val isBatchMode: Boolean,
    private val vm: OrderMealViewModel,
    private val dishSelectedIndex: Int?,
    private val onItemSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
    private val dishList: List<OrderDishDetail>,
){
    @Composable
    operator fun invoke(boxScope: LazyItemScope, index: Int) {
        items[index].let { item: OrderDishDetail? ->
            val realIndex = index + notOrderDishListState.value.size
            // 菜品选择状态
            if (item != null) {
                with(item) {
                    // The row is highlighted only when the selected position equals realIndex and
                    // the view state's selected pair has no second slot, so picking a set-meal
                    // child leaves the parent row unhighlighted.
                    val currentIsSeclected = (dishSelectedIndex != null && realIndex == dishSelectedIndex)
                            && vm.viewUiState.shoppingCarDishSelectedIndex?.second == null

                    Box {
                        // This writes the flag onto the dish object itself, so it keeps whatever
                        // the latest composition worked out.
                        isSelected = currentIsSeclected
                        // Batch selection matches on id rather than object equality, so a
                        // different instance with the same id still counts as picked.
                        val isBatchModeItemSelected =
                            selectedDishListInBatchMode.map { it.id }.contains(item.id)
                        // Both handlers find the dish in dishList by equality, so the position
                        // they report comes from that list, not from realIndex.
                        OrderDishItem(
                            isBatchMode = isBatchMode,
                            dish = this@with,
                            index = realIndex,
                            isBatchModeItemSelected,
                            onOrderDishItemClick = FullShopCarDishItemClick(
                                onItemSelected = onItemSelected,
                                dishList = dishList
                            ),
                            onOrderDishItemChildClick = FullShopCarDishChildClick(
                                onItemSelected = onItemSelected,
                                dishList = dishList
                            )
                        )
                        // 非整单时盖一层半透明白色遮罩
                        if (!vm.viewUiState.isFullOrder)
                            // matchParentSize stretches the overlay over the row without changing
                            // the measured size of the outer Box.
                            Box(
                                modifier = Modifier
                                    .matchParentSize()
                                    .background(Color.White.copy(alpha = 0.5f))
                            )
                    }
                }
            }
        }
    }
}
