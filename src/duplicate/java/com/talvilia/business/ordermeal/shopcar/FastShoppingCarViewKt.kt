/*
 * Turns taps on the shopping cart's operation bar into view-model intents, dialogs or a cash-box
 * opening, and adds small helpers for dish selection, the pack-all toggle, state reads and a
 * pay-method grid. handleBarEvent compares the tapped button's id text with the MealOptType ids
 * and dispatches an OrderMealViewIntent on orderMealVM. Several branches read currentSelectDish
 * and currentSelectDishDetail from viewUiState at the moment of the tap. For gift, discount and
 * return, isSelected chooses between opening a choice dialog and acting on the selected dish at
 * once. Ids that match no branch open a generic MealOperationDialog.
 */
package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

// Handles a tap on an operation bar button of the shopping cart.
private fun handleBarEvent(
    orderMealVM: OrderMealViewModel, text: String, isSelected: Boolean
) {
    fsLogger.debug("bar event text = ${text}")
    // Kotlin's when takes the first branch whose id equals text, so the order of branches matters
    // only if two MealOptType ids share a value.
    when (text) {
        MealOptType.REDUCE_DISH.id -> {
            //减一份
            orderMealVM.dispatch(OrderMealViewIntent.ReduceDish())
        }

        // Opens the weigh dialog with the selected dish and its detail, passing null for weight,
        // current dish and single price.
        MealOptType.WEIGHT_DISH_COUNT.id -> {
            //称重称份
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.WeighDishDialog(
                        settlementType = 2,
                        dish = orderMealVM.viewUiState.currentSelectDish,
                        weight = null,
                        dishDetail = orderMealVM.viewUiState.currentSelectDishDetail,
                        currentDish = null,
                        singlePrice = null
                    )
                )
            )
        }

        MealOptType.MODIFY_WEIGHT.id -> {
            //修改重量
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.UpdateWeightDishCountDialog(
                        orderMealVM.viewUiState.currentSelectDish,
                        orderMealVM.viewUiState.currentSelectDishDetail,
                        null,
                        null
                    )
                )
            )
        }

        MealOptType.PLUS_DISH.id -> {
            //加一份
            orderMealVM.dispatch(OrderMealViewIntent.PlusDish())
        }

        // Toggles packing by negating the current flag. With no dish selected the flag counts as
        // false, so PackDish(true) is sent.
        MealOptType.PACK.id -> {
            //菜品打包
            orderMealVM.dispatch(OrderMealViewIntent.PackDish(!(orderMealVM.viewUiState.currentSelectDish?.packFlag ?: false)))
        }

        MealOptType.SPLIT_DISH.id -> {
            //拆分菜品
            orderMealVM.dispatch(OrderMealViewIntent.SeparateDish)
        }

        MealOptType.DELETE.id -> {
            //删除
            orderMealVM.dispatch(OrderMealViewIntent.DeleteDish)
        }

        MealOptType.SAVE_ORDER.id -> {
            //保存订单
            orderMealVM.dispatch(OrderMealViewIntent.SaveTempOrder)
        }

        MealOptType.GET_ORDER.id -> {
            //获取订单
            orderMealVM.dispatch(OrderMealViewIntent.GetTempOrder)
        }

        MealOptType.BATCH_OPERATION.id -> {
            //批量操作
            orderMealVM.dispatch(OrderMealViewIntent.ToggleBatchMode)
        }

        MealOptType.GIVE_DISH.id -> {
            // When false, opens the gift dialog for the user to choose. When true, the selected
            // dish is given directly, using its own count.
            if (!isSelected) {
                //赠菜
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(
                            optType = text,
                            singleOpt = true,
                        )
                    )
                )
            } else {//赠菜
                // apply runs only on a non-null dish, so nothing is dispatched when no dish is
                // selected.
                orderMealVM.viewUiState.currentSelectDish?.apply {
                    orderMealVM.dispatch(
                        OrderMealViewIntent.GiveDish(
                            if (weighDishFlag) count else count,
                            false,
                            false,
                            arrayListOf(),
                            ""
                        )
                    )
                }
            }

        }

        MealOptType.DISCOUNT_REDUCTION.id -> {
            //减免
            if (!isSelected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(
                            optType = text,
                            singleOpt = true
                        )
                    )
                )
            } else { //取消减免
                // CancelDiscount is sent only when a dish is selected, even though the dish itself
                // is not passed to the intent.
                orderMealVM.viewUiState.currentSelectDish?.apply {
                    orderMealVM.dispatch(OrderMealViewIntent.CancelDiscount)
                }
            }
        }

        MealOptType.RETURN_DISH.id -> {
            if (!isSelected) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(
                            optType = text,
                            singleOpt = true,
                        )
                    )
                )
            } else {
                // Unlike the gift and discount branches, this refund is dispatched without
                // checking that a dish is selected.
                orderMealVM.dispatch(
                    OrderMealViewIntent.RefundDish(
                        false, true, null, null, null, "",
                    )
                )
            }
        }

        MealOptType.SERVICE_FEE.id -> {
            //服务费
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MealOperationDialog(
                        optType = text,
                        singleOpt = true,
                    )
                )
            )
        }

        // Opens the cash box straight through the printer utility, without dispatching anything to
        // the view model.
        MealOptType.OPEN_CASH_BOX.id -> {
            //打开钱箱
            PrinterUtil.openCashBox()
        }

        else -> {
            // Any id not listed above lands here. The raw text becomes optType, so an unknown id
            // still opens a MealOperationDialog.
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MealOperationDialog(
                        optType = text,
                        singleOpt = true
                    )
                )
            )
        }
    }
}

/**
 * Passes the dish and its index pair to the callback unchanged.
 */
private fun dispatchDishSelected(onDishSelected: (OrderDishDetail?,Pair<Int, Int>) -> Unit, dish: OrderDishDetail, indexs: Pair<Int, Int>) {
    onDishSelected(dish, indexs)
}

// Read/write access to the "checked" state of the total price label.
private var <T> MutableState<T>.checked: T
    get() = value
    set(v) { value = v }

/**
 * Does not write checked itself. The caller's callback gets the negated value and must update the
 * state. With no dishes, it only shows a toast asking the user to choose a dish.
 */
private fun onAllPackClick(dishSize: Int, allPackChecked: (Boolean) -> Unit, checked: androidx.compose.runtime.MutableState<Boolean>) {
    if (dishSize > 0) {
        allPackChecked.invoke(!checked.checked)
    } else {
        ToastManager.showToast("请选择菜品")
    }
}

/**
 * Plain read of State.value under another name, with no caching.
 */
private val <T> androidx.compose.runtime.State<T>.tempListValue: T
    get() = value

private val <T> androidx.compose.runtime.State<T>.resultValue: T
    get() = value

/**
 * Adds one PayButton per pay method, in list order. isQuickPay is forwarded to every button.
 */
private fun androidx.compose.foundation.lazy.grid.LazyGridScope.buildPayMethodGrid(
    result: androidx.compose.runtime.State<ArrayList<PayMethodType>>,
    orderMealVM: OrderMealViewModel,
    isQuickPay: Boolean,
) {
    // The list is read from the State when the grid content is built, so a new list takes effect
    // on the next build.
    itemsIndexed(result.resultValue) { _, payMethodType ->
        PayButton(payMethodType, orderMealVM, isQuickPay)
    }
}

/**
 * Always invokes onCheck. The value argument does not affect what happens.
 */
private fun onCheckToggle(onCheck: () -> Unit, value: Boolean) {
    onCheck.invoke()
}
