/*
 * Backs the fast-order shopping cart view. A preview composable shows the sale-activity label.
 * Private extension properties expose each State holder's value under a descriptive name.
 * handleDishClick turns a cart dish click into intents sent to OrderMealViewModel: it checks batch
 * mode first, then records the selected dish or child index, and only after that reads the view
 * model's state to decide whether to open an editing dialog.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel
import unnamed.OrderMealViewState

/**
 * Passes an empty dish list, so the label is rendered with no dishes to draw from.
 */
@Composable
fun SaleActivityLabelPreview() {
    val dishList: ArrayList<OrderDishDetail> = arrayListOf()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        ShoppingCarSaleActivitiesLabel(
            dishList
        )

    }
}

/**
 * Each getter only returns value, so reading one inside a composable is a State read and triggers
 * recomposition when that state changes.
 */
private val State<ArrayList<OrderDishDetail>>.fastDishList: ArrayList<OrderDishDetail>
    get() = value

private val State<ArrayList<OrderDishDetail>>.batchSelectedDishList: ArrayList<OrderDishDetail>
    get() = value

private val State<ShoppingCar?>.shoppingCar: ShoppingCar?
    get() = value

private val State<Boolean>.memberLogin: Boolean
    get() = value

private val State<String>.memberName: String
    get() = value

private val State<String>.wholeRemarkText: String
    get() = value

private val State<Boolean>.allPackState: Boolean
    get() = value

private val State<Int>.notOrderDishSize: Int
    get() = value

private val State<Boolean>.showPayAuthTip: Boolean
    get() = value

/**
 * Unlike its neighbours, this one takes a MutableState receiver, so it cannot be called on a
 * read-only State.
 */
private val MutableState<String>.menuNumberDisplay: String
    get() = value

private val State<Int>.selectedIndex: Int
    get() = value

/**
 * The first index in the pair is the dish's cart position; the second is its child position in
 * mealSetInfoList, or null when a top-level dish was clicked.
 */
private fun handleDishClick(
    orderMealVM: OrderMealViewModel,
    dish: OrderDishDetail,
    indexs: Pair<Int, Int?>
) {
    // In batch mode a click only toggles the dish's checked state; no selection is recorded and no
    // dialog opens.
    if (orderMealVM.viewUiState.batchState) {
        orderMealVM.dispatch(OrderMealViewIntent.ToggleBatchDishCheckState(dishItem = dish))
    } else {
        if (indexs.second == null) {
            orderMealVM.dispatch(
                OrderMealViewIntent.UpdateShoppingCarSelectedDishIndex(
                    indexs.first,
                    dish
                )
            )
        } else {
            // Example: Pair(2, 1) selects cart item 2 and its child at mealSetInfoList[1]; an
            // out-of-range second index throws here.
            orderMealVM.dispatch(
                OrderMealViewIntent.UpdateShoppingCarSelectedChildDishIndex(
                    indexs.first,
                    indexs.second!!,
                    dish,
                    dish.mealSetInfoList[indexs.second!!]
                )
            )
        }

        // Already-ordered dishes never open a dialog; tempDishFlag is compared to true, so a null
        // flag counts as false.
        if (dish.type == 2 && !dish.alreadyOrderFlag) {
            // 先确认是不是子套餐切换
            if (orderMealVM.viewUiState.shoppingCarDishSelectedIndex?.second == null) {
                // Opens the set-meal dialog only when the stored selection has no child index, so
                // switching between child dishes does not reopen it.
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MutableSetDialog(
                            dish.id,
                            "",
                            true,
                            dish,
                            orderMealVM.viewUiState.currentSelectDishDetail
                        )
                    )
                )
            }
        } else if (dish.tempDishFlag == true && !dish.alreadyOrderFlag) {
            // 临时菜品 弹框编辑
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.AddTempDishDialog(
                        dish.id,
                        dish
                    )
                )
            )
        }
    }
}

private fun wholePackClick(
    orderMealViewModel: OrderMealViewModel,
    checked: Boolean
) {
    orderMealViewModel.dispatch(OrderMealViewIntent.WholePack)
}

private val State<OrderDishDetail?>.currentSelectDish: OrderDishDetail?
    get() = value

private val State<DishDetailBean?>.currentSelectDishDetail: DishDetailBean?
    get() = value
