/*
 * Turns server results for cart changes into view state and menu-count updates. A returned
 * ShoppingCar goes to updateShoppingCar, and each handler's follow-up edits (selected dish, sorted
 * dish list, dialog) run in successAction on the state object it receives; where a failAction is
 * given, it is the no-op ignoreCar. Menu counts in dishListVM are kept in step with Add, Reduce
 * and Modify intents keyed by dishId, except where the returned cart carries stock warnings, which
 * go to tipStockWarnText instead. The selected index is read against the list of not-yet-ordered
 * dishes followed by ordered ones, so code that picks a dish by index rebuilds that order. The
 * discount, cancel-discount and refund handlers also leave batch mode when it is on.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import kotlin.jvm.internal.Ref

// This file shows part of the OrderMealViewModel class: the callbacks that handle
// the results of activity loading, dish count changes, discounts, cancellations,
// refunds and price edits on the shopping cart.
// Members used here and declared elsewhere in the class:
//   val dishListVM: DishMenuViewModel
//   private fun selectActivity(activityId: String, isAutoSelect: Boolean)
//   private fun getAvailableActivities()
//   fun toggleBatchModel()
//   private fun tipStockWarnText(stockWarnList: List<StockWarnBean>)
//   private fun updateShoppingCar(car: ShoppingCar, failAction: ((ShoppingCar) -> Unit)? = null, successAction: ((OrderMealViewState) -> Unit)? = null, z: Boolean = false)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    /**
     * 获取活动列表回调
     * @param activities ArrayList<SaleActivity>
     */
    private fun onAvailableActivities(activities: ArrayList<SaleActivity>) {
        //点餐列表为空不需要加入整单打折
        if (viewUiState.shoppingCar?.dishList.isNullOrEmpty().not()) {
            //是否本地没有免单活动
            val localNotFound = activities.all { info -> info.activityName != "免单" }
            // Both built-in entries are added only when the cart has dishes and no activity named
            // "免单" is present. The caller's list is changed in place.
            if (localNotFound) {
                //本地没有免单活动  需要加入整单打折和免单活动
                val overALlActivity = SaleActivity(
                    "整单打折/减免",
                    "ACTIVITY_ID_OVERALL",
                    102,
                    "整单打折/减免",
                    "",
                    "",
                    1,
                    0
                )

                // The free entry carries the name the check above looks for. Once both entries are
                // in the list, a later call with that same list does not add them again.
                val freeActivity = SaleActivity(
                    "免单",
                    "ACTIVITY_ID_FREE",
                    101,
                    "免单",
                    "",
                    "",
                    1,
                    0
                )
                // Both branches give the same order: the whole-order entry at index 0 and the
                // free-order entry at index 1, ahead of any loaded activities.
                if (activities.isEmpty()) {
                    activities.add(overALlActivity) //没有活动
                    activities.add(freeActivity)
                } else {
                    activities.add(0, overALlActivity)
                    activities.add(1, freeActivity)
                }
            }
        }
        // Flipping tempHelpListRefresh makes the new state differ from the old one even when the
        // same list instance was only changed in place.
        setViewUiState(
            viewUiState.copy(
                availableActivities = activities,
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh
            )
        )
        //已经选择活动判断 选择了活动的情况下服务端会有activityId(shoppingCar.activityId)
        if (viewUiState.shoppingCar?.activityId.isNullOrBlank()) {

            // The loop does not stop early, so the last activity with needAutoSelect == true wins.
            // A null needAutoSelect counts as false.
            val autoSelectActivity = if (activities.isNotEmpty()) {
                var autoSelectActivity: SaleActivity? = null
                // For example, needAutoSelect values [true, null, true] on activities A, B, C pick
                // C, while [null, false] pick none.
                for (activity in activities) {
                    if (activity.needAutoSelect == true) {
                        autoSelectActivity = activity
                    }
                }
                autoSelectActivity
            } else {
                null
            }
            if (autoSelectActivity != null) {
                // An activity with a null or blank activityId is never auto-selected, even when it
                // asks for it.
                if (!autoSelectActivity.activityId.isNullOrBlank()) {
                    val id = autoSelectActivity.activityId!!
                    // This guard stops a reloaded activity list from auto-selecting again once
                    // auto-selection has finished.
                    if (!viewUiState.autoSelectActivityFinished) {
                        selectActivity(id, true)
                    }
                }
            }

        }
    }

    /**
     * 获取活动列表错误回调
     * @param it AppException
     */
    private fun onAvailableActivitiesError(it: AppException) {

    }

    /**
     * 减菜
     */
    private fun reduceDishState(
        count: Ref.IntRef,
        it: ShoppingCar,
        dishListVM: DishMenuViewModel,
        myDish: OrderDishDetail?,
        state: OrderMealViewState
    ) {
        // Dishes not yet ordered come first, then already-ordered ones, each group in cart order.
        // The selected index refers to this sorted list, not to dishList.
        val sortedShoppingCarDishList: ArrayList<OrderDishDetail> = arrayListOf()
        // For example, dishList [A(ordered), B, C(ordered), D] sorts to [B, D, A, C].
        sortedShoppingCarDishList.addAll(it.dishList.filter { dish -> !dish.alreadyOrderFlag })
        sortedShoppingCarDishList.addAll(it.dishList.filter { dish -> dish.alreadyOrderFlag })

        // The sorted list is written to state before the selection is picked, so the selected
        // index and the dish read through it come from the same order.
        state.sortedShoppingCarDishList = sortedShoppingCarDishList

        // A count of 0 means the reduced dish left the cart. The selection then falls to the first
        // sorted dish, or is cleared if the cart is empty.
        if (count.element == 0) {
            if (it.dishList.isNotEmpty()) {
                // 有已点菜品时，默认选中第一位
                state.shoppingCarDishSelectedIndex = Pair(0, null)
                // This is non-empty here because it holds every entry of the non-empty dishList.
                state.currentSelectDish = state.sortedShoppingCarDishList[0]
            } else {
                state.shoppingCarDishSelectedIndex = null
                state.currentSelectDish = null
            }
        } else {
            // 保持选中
            state.shoppingCarDishSelectedIndex?.first?.let { selectedIndex ->
                state.currentSelectDish = state.sortedShoppingCarDishList[selectedIndex]
            }
        }

        // 减菜后刷新菜单菜品
        dishListVM.dispatch(
            DishMenuViewIntent.ReduceDishAndRefreshCountById(
                1, myDish?.dishId ?: "",
            )
        )
    }

    /**
     * Handles the cart returned for a dish reduction. dishCount is a Ref.IntRef read inside
     * successAction, so its value at that moment decides whether the selection is kept or reset.
     * The menu count for myDish's dishId, or an empty id without myDish, always falls by one.
     */
    private fun onReduceDishCar(it: ShoppingCar, dishCount: Ref.IntRef, myDish: OrderDishDetail?,dishListVM: DishMenuViewModel) {

        // The selection and menu-count update run only through successAction.
        updateShoppingCar(it,
            successAction = { state ->
                reduceDishState(dishCount, it, dishListVM, myDish, state)
            }
        )

        // Activities are reloaded only while the cart still has dishes.
        if (it.dishList.isNotEmpty()) {
            getAvailableActivities()
        }
    }

    private fun onReduceDishError(it: AppException) {}

    /**
     * On an add with no stock warnings, the menu count for myDish's dishId rises by exactly one;
     * an empty id is used when myDish is null.
     */
    private fun onPlusDishCar(dishListVM: DishMenuViewModel, myDish: OrderDishDetail?, it: ShoppingCar) {
        // Any stock warning blocks both the cart update and the menu count increase. The warning
        // text is passed on either way, even when the list is empty.
        if (it.stockWarnDTOList.isEmpty()) {
            updateShoppingCar(it)
            dishListVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, myDish?.dishId ?: ""))
        }
        tipStockWarnText(it.stockWarnDTOList)
    }

    private fun onPlusDishError(it: AppException) {}

    /**
     * Has no effect. The edit-count, discount and cancel-discount handlers pass it as failAction.
     */
    private fun ignoreCar(it: ShoppingCar) {}

    /**
     * count goes to the menu through a Modify intent for oldDish's dishId, or for an empty id when
     * oldDish is null.
     */
    private fun editDishCountState(car: ShoppingCar, count: Int, oldDish: OrderDishDetail?, state: OrderMealViewState) {
        // The menu count changes only when there are no stock warnings, but the dialog closes in
        // both cases.
        if (car.stockWarnDTOList.isEmpty()) {
            dishListVM.dispatch(DishMenuViewIntent.ModifyDishAndRefreshCountById(count, oldDish?.dishId ?: ""))
        }
        state.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * 编辑普通菜品菜品数量
     * @param count Int
     * @param it ShoppingCar
     */
    private fun onEditNormalDishCountCar(count: Int, oldDish: OrderDishDetail?, it: ShoppingCar) {
        updateShoppingCar(
            it,
            failAction = { ignoreCar(it) },
            successAction = { state ->
                editDishCountState(it, count, oldDish, state)
            }
        )
        // Warnings are passed on after the update call whatever the list holds, the same as in
        // onPlusDishCar.
        tipStockWarnText(it.stockWarnDTOList)
    }

    private fun onEditNormalDishCountError(it: AppException) {}

    /**
     * Rebuilds the not-ordered-then-ordered order that reduceDishState uses, so the index points
     * to the same dish. The index comes from viewUiState rather than from state and must fall
     * inside the new list; e.g. index 1 of [B, D, A, C] gives D.
     */
    private fun discountReduceState(it: ShoppingCar, state: OrderMealViewState) {
        // The dish is read again at the current selected index from the returned cart, so the
        // selection shows the updated data.
        viewUiState.shoppingCarDishSelectedIndex?.first?.let { selectedIndex ->
            state.currentSelectDish = (it.dishList.filter { dish -> !dish.alreadyOrderFlag } + it.dishList.filter { dish -> dish.alreadyOrderFlag })[selectedIndex]
        }
        state.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * 菜品减免成功
     * @param it ShoppingCar
     */
    private fun onDiscountReduceCar(it: ShoppingCar) {
        updateShoppingCar(
            it,
            failAction = { ignoreCar(it) },
            successAction = { state ->
                discountReduceState(it, state)
            }
        )
        // Leaving batch mode after a successful discount returns the screen to single-dish mode.
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
    }

    /**
     * 菜品减免失败
     * @param it AppException
     */
    private fun onDiscountReduceError(type: Int, price: Long, it: AppException) {
        // Only errCode 1 gives visible feedback: a conflict dialog that keeps the requested type
        // and price. Other errors are dropped.
        if (it.errCode == 1) {
            setViewUiState(
                viewUiState.copy(
                    dialogState = OrderMealDialogState.DiscountAndReductionConflictDialog(
                        it.errorMsg,
                        type,
                        price
                    )
                )
            )
        }
    }

    /**
     * Runs in the successAction of onCancelDiscountCar. It finds the dish again by identity rather
     * than by index, then closes the dialog.
     */
    private fun cancelDiscountState(it: ShoppingCar, state: OrderMealViewState) {
        // The match needs both dishId and sizeId, because one dish can be in the cart in several
        // sizes. If nothing matches, the selection becomes null.
        val cancelDiscountDish = it.dishList?.firstOrNull { dish ->
            (dish.dishId == state.currentSelectDish?.dishId && dish.sizeId == state.currentSelectDish?.sizeId)
        }
        state.currentSelectDish = cancelDiscountDish
        state.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * 取消菜品减免
     * @param it ShoppingCar
     */
    private fun onCancelDiscountCar(it: ShoppingCar) {
        updateShoppingCar(
            it,
            failAction = { ignoreCar(it) },
            successAction = { state ->
                cancelDiscountState(it, state)
            }
        )
        // As after a discount, batch mode is left here too, so a cancel made in batch mode ends in
        // single-dish mode.
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
    }

    /**
     * 取消菜品减免失败
     * @param it AppException
     */
    private fun onCancelDiscountError(it: AppException) {}

    /**
     * Closes the dialog on the state passed to successAction and makes no other change.
     */
    private fun closeRefundDialog(it: OrderMealViewState) {
        it.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * 菜品退回
     * @param isRefundDish Boolean
     * @param it ShoppingCar
     */
    private fun onRefundDishCar(isRefundDish: Boolean, count: Int?, it: ShoppingCar) {
        // The menu update below reads currentSelectDish from viewUiState after updateShoppingCar
        // and toggleBatchModel have been called.
        updateShoppingCar(
            it,
            successAction = { state ->
                closeRefundDialog(state)
            }
        )
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
        // With no selected dish the menu is not touched. A given count is applied as is. Otherwise
        // the selected dish's whole count is used, or 1 if it is null. A refund lowers the menu
        // count, and the opposite case raises it.
        viewUiState.currentSelectDish?.dishId?.let {
            count?.run {
                if (isRefundDish) {
                    dishListVM.dispatch(DishMenuViewIntent.ReduceDishAndRefreshCountById(this, it))
                } else {
                    dishListVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(this, it))
                }
            } ?: run {
                // For example, refunding a selected dish with count 3 and no count given lowers
                // the menu by 3. With count 2 given, it lowers by 2. With a null dish count, the
                // fallback is 1.
                if (isRefundDish) {
                    dishListVM.dispatch(
                        DishMenuViewIntent.ReduceDishAndRefreshCountById(
                            viewUiState.currentSelectDish?.count ?: 1, it
                        )
                    )
                } else {
                    dishListVM.dispatch(
                        DishMenuViewIntent.AddDishAndRefreshCountById(
                            viewUiState.currentSelectDish?.count ?: 1, it
                        )
                    )
                }
            }
        }
    }

    /**
     * 菜品退回失败
     * @param it AppException
     */
    private fun onRefundDishError(it: AppException) {}

    /**
     * Ignores the cart it receives, so state does not change.
     */
    private fun ignoreCarEditPrice(it: ShoppingCar) {}

}
