package com.talvilia.business.ordermeal.shopcar

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.PayMethodType
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

// Helpers behind the fast shopping cart's dish clicks, option bar, pack toggle,
// pay method grid and batch checkbox, plus their state readers.

fun onDishClick(
        orderMealVM: OrderMealViewModel,
        dish: OrderDishDetail,
        indexs: Pair<Int?, Int?>
    ) {
        // In batch mode a click only toggles the dish's batch check; selection, set-meal and
        // temp-dish dialogs are skipped by the return below.
        if (orderMealVM.viewUiState.batchState) {
            orderMealVM.dispatch(
                OrderMealViewIntent.ToggleBatchDishCheckState(dish)
            )
            return
        } else {
            // A null second index means a top-level dish was clicked; first must then be non-null.
            // A non-null second index selects a child of a set meal and indexes into
            // mealSetInfoList.
            if (indexs.second == null)
                orderMealVM.dispatch(
                    OrderMealViewIntent.UpdateShoppingCarSelectedDishIndex(indexs.first!!, dish)
                )
            else
                orderMealVM.dispatch(
                    OrderMealViewIntent.UpdateShoppingCarSelectedChildDishIndex(
                        indexs.first,
                        indexs.second,
                        dish, dish.mealSetInfoList[indexs.second!!]
                    )
                )
        }
        // Type 2 dishes not yet ordered open the set-meal dialog; temp dishes not yet ordered open
        // the temp-dish editor instead. Already ordered dishes get neither dialog.
        if (dish.type == 2 && !dish.alreadyOrderFlag) {
            //如果已点套餐，重复点击，去选自己方法，不执行如下逻辑
            if (orderMealVM.viewUiState.shoppingCarDishSelectedIndex?.second != null) {
                // A selected child inside the set meal means the click was on a sub-item, so the
                // whole-set dialog is not reopened.
                return
            }
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MutableSetDialog(
                        dish.dishId,
                        dish.sizeId ?: "",
                        true,
                        dish,
                        orderMealVM.viewUiState.currentSelectDishDetail,
                    )
                )
            )
        } else if (dish.tempDishFlag && !dish.alreadyOrderFlag) {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.AddTempDishDialog(dish.id, dish)

                )
            )
        }
    }

/**
 * The checkbox value is ignored; WholePack carries no flag, so the view model decides the new
 * state.
 */
fun onWholePackChecked(orderMealVM: OrderMealViewModel, it: Boolean) {
    orderMealVM.dispatch(OrderMealViewIntent.WholePack)
}

fun readCurrentSelectDish(currentSelectDish: State<OrderDishDetail?>) = currentSelectDish.value

fun readCurrentSelectDishDetail(currentSelectDishDetail: State<DishDetailBean?>) = currentSelectDishDetail.value

/**
 * The text is matched against MealOptType ids; any id not listed falls through to the generic
 * operation dialog.
 */
fun onBarEvent(orderMealVM: OrderMealViewModel, it: String, selected: Boolean) {
    fsLogger.debug("bar event text = $it")
    when (it) {
        MealOptType.REDUCE_DISH.id -> orderMealVM.dispatch(OrderMealViewIntent.ReduceDish())
        MealOptType.WEIGHT_DISH_COUNT.id -> orderMealVM.dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.WeighDishDialog(
                    2,
                    orderMealVM.viewUiState.currentSelectDish,
                    null,
                    orderMealVM.viewUiState.currentSelectDishDetail,
                    null,
                    null
                )
            )
        )
        MealOptType.MODIFY_WEIGHT.id -> orderMealVM.dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.UpdateWeightDishCountDialog(
                    orderMealVM.viewUiState.currentSelectDish,
                    orderMealVM.viewUiState.currentSelectDishDetail,
                    null,
                    null
                )
            )
        )
        MealOptType.PLUS_DISH.id -> orderMealVM.dispatch(OrderMealViewIntent.PlusDish())
        // Sends the opposite of the selected dish's pack flag; with no selected dish or no flag it
        // sends true.
        MealOptType.PACK.id -> orderMealVM.dispatch(OrderMealViewIntent.PackDish(orderMealVM.viewUiState.currentSelectDish?.packFlag?.not() ?: true))
        MealOptType.SPLIT_DISH.id -> orderMealVM.dispatch(OrderMealViewIntent.SeparateDish)
        MealOptType.DELETE.id -> orderMealVM.dispatch(OrderMealViewIntent.DeleteDish(false))
        MealOptType.SAVE_ORDER.id -> orderMealVM.dispatch(OrderMealViewIntent.SaveTempOrder)
        MealOptType.GET_ORDER.id -> orderMealVM.dispatch(OrderMealViewIntent.GetTempOrder)
        MealOptType.BATCH_OPERATION.id -> orderMealVM.dispatch(OrderMealViewIntent.ToggleBatchMode)
        MealOptType.GROUPON_PRE_VERIFY.id -> {
            // Offline, the local cart is synced first and the coupon dialog is shown only from the
            // sync callback, so it opens after the sync completes.
            if (orderMealVM.viewUiState.offLineState.value) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.SyncLocalShopCar {
                        orderMealVM.dispatch(
                            OrderMealViewIntent.ShowDialog(
                                OrderMealDialogState.CouponPreVerifyDialog()
                            )
                        )
                    }
                )
            } else {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.CouponPreVerifyDialog()
                    )
                )
            }
        }
        MealOptType.GIVE_DISH.id -> {
            // When the option is not yet selected, the operation dialog opens and nothing is
            // applied; only a selected option acts on the current dish.
            if (selected.not()) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(it, true)
                    )
                )
                return
            }
            // Nothing is dispatched when no dish is selected.
            orderMealVM.viewUiState.currentSelectDish?.run {
                // Both branches pass count, so weighed and counted dishes send the same value.
                orderMealVM.dispatch(
                    OrderMealViewIntent.GiveDish(
                        if (weighDishFlag)
                            count
                        else count,
                        false,
                        false,
                        ArrayList(),
                        ""
                    )
                )
            }
        }
        MealOptType.DISCOUNT_REDUCTION.id -> {
            if (selected.not()) {
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(it, true)
                    )
                )
                return
            }
            // Cancel is dispatched only when a dish is selected; the dish itself is not passed.
            orderMealVM.viewUiState.currentSelectDish?.run {
                orderMealVM.dispatch(
                    OrderMealViewIntent.CancelDiscount
                )
            }
        }
        MealOptType.RETURN_DISH.id -> {
            if (selected.not()){
                orderMealVM.dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.MealOperationDialog(it, true)
                    )
                )
                return
            }
            // Unlike give and discount, the refund is dispatched even with no selected dish;
            // count, reason type and reason are left null.
            orderMealVM.dispatch(
                OrderMealViewIntent.RefundDish(
                    false,
                    true,
                    null,
                    null,
                    null,
                    ""
                )
            )
        }
        MealOptType.SERVICE_FEE.id -> orderMealVM.dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.MealOperationDialog(it, true)
            )
        )
        // Opens the cash box directly through the printer helper without going through the view
        // model.
        MealOptType.OPEN_CASH_BOX.id -> PrinterUtil.openCashBox()
        else -> {
            orderMealVM.dispatch(
                OrderMealViewIntent.ShowDialog(
                    OrderMealDialogState.MealOperationDialog(it, true)
                )
            )
        }
    }
}


fun invokeDishSelected(
    onDishSelected: (OrderDishDetail, Pair<Int?, Int?>) -> Unit,
    dish: OrderDishDetail,
    indexs: Pair<Int?, Int?>
) {
    onDishSelected.invoke(dish, indexs)
}

fun isAllPackChecked(checked: MutableState<Boolean>) = checked.value

fun setAllPackChecked(checked: MutableState<Boolean>, it: Boolean) {
    checked.value = it
}

fun onAllPackClick(
    dishSize: Int,
    allPackChecked: (Boolean) -> Unit,
    checked: MutableState<Boolean>
) {
    // With an empty cart the pack-all toggle is refused and a toast asks for a dish, so checked is
    // not flipped.
    if (dishSize > 0) {
        // Passes the inverse of the current checked state; the callback is expected to store it.
        allPackChecked.invoke(isAllPackChecked(checked).not())
    } else {
        ToastManager.showToast("请选择菜品")
    }
}


fun readTempList(tempList: MutableState<List<PayMethodType>>) = tempList.value

fun readResult(result: State<ArrayList<PayMethodType>>) = result.value
fun readShouldShowRightView(shouldShowRightView: State<Boolean>) =
            shouldShowRightView.value
        
fun payMethodGrid(
    result: State<ArrayList<PayMethodType>>,
    orderMealVM: OrderMealViewModel,
    isQuickPay: Boolean,
    shouldShowRightView: State<Boolean>,
    scope: LazyGridScope
) {
    // Keys are null, so items are tracked by position; every item shares the "card" content type
    // so slots can be reused.
    scope.itemsIndexed(
        readResult(result),
        key = null,
        contentType = { index, item ->
            "card"
        },
        itemContent = { index, item ->
            PayMethodItemContent(readResult(result), orderMealVM, isQuickPay, shouldShowRightView)(this, index)
        }
    )
}

/**
 * The checkbox value is ignored; onCheck decides the new state itself.
 */
fun invokeCheck(onCheck: () -> Unit, it: Boolean) {
    onCheck.invoke()
}
