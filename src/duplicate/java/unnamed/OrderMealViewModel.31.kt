/*
 * Applies the cart returned by the server after an activity is selected, dishes are reduced, added
 * or edited, a discount is applied or cancelled, or the cart is loaded fast. Each success passes
 * the new ShoppingCar to updateShoppingCar, with a lambda that fixes the selected dish, the dialog
 * and other UI fields. Most handlers then call updateOrderDetailIfNeed so the order detail follows
 * the cart. Dish count changes are also dispatched to DishMenuViewModel so the menu counts match
 * the cart. The activity handler adds two fixed entries, publishes the list and may auto-select
 * one activity, which returns through selectActivity and onSelectActivity.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import kotlin.jvm.internal.Ref

@StabilityInferred(parameters = 0)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Member activities and coupons are reloaded only when the cart has a non-blank memberPhone.
     * The order detail is refreshed in every case.
     */
    private fun onSelectActivity(shoppingCar: ShoppingCar, activityId: String, isAutoSelect: Boolean) {
        updateShoppingCar(shoppingCar, uiStateOperation = {
            if (isAutoSelect) {//如果是自动选中的，则标记不需要再选中了
                it.autoSelectActivityFinished = true
            }
            it.currentSelectedActivityId = activityId
            if (shoppingCar.memberPhone?.isNotBlank() == true) {
                getMemberActivityList()
                getMemberCouponList()
            }
        })
        updateOrderDetailIfNeed()
    }

    /**
     * Failures are ignored, and the selected activity stays unchanged.
     */
    private fun onSelectActivityError(it: AppException) {
    }

    /**
     * count.element is the quantity left on the reduced dish. A value of 0 moves the selection to
     * the first sorted dish, or clears it when the cart is empty.
     */
    private fun onReduceDish(
        it: ShoppingCar,
        model: OrderMealViewModel,
        vm: DishMenuViewModel,
        contentPair: OrderDishDetail?,
        count: Ref.IntRef,
    ) {
        it.let { shoppingCar ->
            model.updateShoppingCar(shoppingCar, uiStateOperation = {
                // 未下单的菜排在已下单的菜前面
                val list = arrayListOf<OrderDishDetail>()
                list.addAll(shoppingCar.dishList.filter { !it.alreadyOrderFlag })
                list.addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag })
                it.sortedShoppingCarDishList = list;
                if (count.element == 0) {//减没了
                    if (shoppingCar.dishList.isNotEmpty()) {//减完了但是还有别的菜
                        // Selects index 0 of the newly sorted list, with null as the second part
                        // of the pair.
                        it.shoppingCarDishSelectedIndex = Pair(0, null)
                        // The fallback index 0 refers to sortedShoppingCarDishList, which puts
                        // unordered dishes first. It is built from the same dishList, so it is
                        // non-empty here.
                        it.currentSelectDish = it.sortedShoppingCarDishList[0]
                    } else {//真的没东西了
                        // Both the index and the dish are cleared, so no selection points into an
                        // empty list.
                        it.shoppingCarDishSelectedIndex = null
                        it.currentSelectDish = null
                    }
                } else {
                    // When the count is still positive, the old selected index is reused against
                    // the newly sorted list. It assumes the reduced dish keeps its position.
                    it.shoppingCarDishSelectedIndex?.first?.let { index ->
                        it.currentSelectDish = (it.sortedShoppingCarDishList[index])
                    }
                }

                vm.dispatch(DishMenuViewIntent.ReduceDishAndRefreshCountById(1, contentPair?.dishId ?: ""))

            })
            // Activities are not fetched for an empty cart. The order detail is still refreshed.
            if (shoppingCar.dishList.isNotEmpty()) {
                model.getAvailableActivities()
            }
            model.updateOrderDetailIfNeed()
        }

    }

    /**
     * Failures are ignored, and the cart and the menu count stay as they were.
     */
    private fun onReduceDishError(it: AppException) {
    }

    /**
     * When the server returns stock warnings, the cart state and the menu count are left as they
     * are and only the warning is shown. The order detail is refreshed in either case.
     */
    private fun onPlusDish(
        it: ShoppingCar,
        model: OrderMealViewModel,
        vm: DishMenuViewModel,
        contentPair: OrderDishDetail?,
    ) {
        it.let { shoppingCar ->
            if (shoppingCar.stockWarnDTOList.isEmpty()) {
                model.updateShoppingCar(
                    shoppingCar = shoppingCar
                )

                // The menu badge count goes up by exactly 1. A null dish gives an empty id.
                vm.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, contentPair?.dishId ?: ""))

            }
            // Called on both paths with the warning list, which may be empty.
            model.tipStockWarnText(shoppingCar.stockWarnDTOList)
            model.updateOrderDetailIfNeed()
        }
    }

    /**
     * Failures are ignored, and the cart stays as it was.
     */
    private fun onPlusDishError(it: AppException) {
    }

    /**
     * The returned cart is applied even when stock warnings come back, but the menu count changes
     * only when there are none. The dialog is closed in both cases.
     */
    private fun onEditNormalDishCount(
        it: ShoppingCar,
        model: OrderMealViewModel,
        count: Int,
        contentPair: OrderDishDetail?,
    ) {
        it.let { shoppingCar ->
            model.updateShoppingCar(shoppingCar = shoppingCar,
                shoppingCarOperation = {

                },
                uiStateOperation = {
                    if (shoppingCar.stockWarnDTOList.isEmpty()) {
                        // Passes the full edited count, whereas the plus and reduce handlers pass
                        // a step of 1.
                        val vm = model.getDishListVM()
                        vm.dispatch(DishMenuViewIntent.ModifyDishAndRefreshCountById(count, contentPair?.dishId ?: ""))
                    }
                    it.dialogState = OrderMealDialogState.Dismiss
                })
            model.tipStockWarnText(shoppingCar.stockWarnDTOList)
            model.updateOrderDetailIfNeed()
        }
    }

    /**
     * Failures are ignored, and the dialog stays open.
     */
    private fun onEditNormalDishCountError(it: AppException) {
    }

    /**
     * After a discount, the selected dish is looked up again at the same index. The sorted order
     * is rebuilt here from dishList rather than read from sortedShoppingCarDishList.
     */
    private fun onDiscountReduce(
        it: ShoppingCar,
        model: OrderMealViewModel,
    ) {
        it.let { shoppingCar ->
            model.updateShoppingCar(shoppingCar, uiStateOperation = {
                (model.viewUiState.shoppingCarDishSelectedIndex)?.first?.let { index ->
                    // 未下单的菜排在已下单的菜前面
                    val sortedList = shoppingCar.dishList.filter { !it.alreadyOrderFlag } +
                        shoppingCar.dishList.filter { it.alreadyOrderFlag }
                    it.currentSelectDish =
                        sortedList[index]
                }
                it.dialogState = OrderMealDialogState.Dismiss
            })
            // Batch mode is left after a discount is applied so the selection state does not go
            // stale.
            if (model.viewUiState.batchState) {
                model.toggleBatchModel()
            }
            model.updateOrderDetailIfNeed()

        }
    }

    private fun onDiscountReduceError(
        model: OrderMealViewModel, discountType: Int, discountPrice: Long, it: AppException
    ) {
        // Error code 1 means the discount conflicts with an existing reduction. The conflict
        // dialog keeps the type and price so the user can retry. Other codes are ignored.
        if (it.errCode == 1) {
            model.setViewUiState(
                model.viewUiState.copy(
                    dialogState = OrderMealDialogState.DiscountAndReductionConflictDialog(
                        it.errorMsg,
                        discountType,
                        discountPrice
                    )
                )
            )
        }
    }

    private fun onCancelDiscount(
        shoppingCar: ShoppingCar,
        model: OrderMealViewModel,
    ) {
        model.updateShoppingCar(shoppingCar, uiStateOperation = { state ->
            val foundDish = shoppingCar.dishList?.firstOrNull {
                // The dish is matched on both dishId and sizeId, because the same dish can sit in
                // the cart in several sizes. If nothing matches, the selection is cleared.
                it.dishId == state.currentSelectDish?.dishId && it.sizeId == state.currentSelectDish?.sizeId
            }
            state.currentSelectDish = foundDish
            state.dialogState = OrderMealDialogState.Dismiss
        })
        // Leaves batch mode in the same way as the discount path, so both paths end in normal
        // mode.
        if (model.viewUiState.batchState) {
            model.toggleBatchModel()
        }
        model.updateOrderDetailIfNeed()

    }

    /**
     * Failures are ignored, and the discount and the dialog stay as they were.
     */
    private fun onCancelDiscountError(it: AppException) {
    }

    /**
     * Only sets dialogState on the state object it is given. It does not publish a new state
     * itself.
     */
    private fun dismissRefundDishDialog(it: OrderMealViewState) {
        it.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * A non-empty cart keeps its current selection untouched, and only an empty cart clears both
     * selection fields.
     */
    private fun OrderMealViewModel.onFastShoppingCar(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar, uiStateOperation = {
            if (shoppingCar.dishList.isEmpty()) {
                it.currentSelectDish = null
                it.shoppingCarDishSelectedIndex = null
            }
        })

        if (shoppingCar.dishList.isNotEmpty()) {
            getAvailableActivities()
        } else {
        // An empty cart clears the menu's red-dot counters instead of fetching activities.
        getDishListVM().dispatch(DishMenuViewIntent.ClearRedPoints())
        }
        // The temp order number is refreshed after every fast cart load, whether or not the cart
        // is empty.
        getTempOrderNum()
    }

    /**
     * Failures are ignored, and the current cart stays as it was.
     */
    private fun onFastShoppingCarError(it: AppException) {
    }

    private fun onUpdateNDiscountDishError(it: AppException) {
    }

    /**
     * activities is the list from the response. The fixed entries are inserted into that same
     * list, and the same list object is stored in state.
     */
    private fun OrderMealViewModel.onAvailableActivities(activities: ArrayList<SaleActivity>) {
        //如果购物车有产品且同时没有免单活动，则加一条免单到活动列表里
        val shoppingCar = viewUiState.shoppingCar
        // Only runs when the cart has dishes and no activity is already named "免单". The match is
        // on the exact display name, so a server activity with that name suppresses both synthetic
        // entries.
        if (!shoppingCar?.dishList.isNullOrEmpty() && !activities.map { it.activityName }
                .contains("免单")) {
            // Both fixed entries are built fresh on each call with constant ids, so every refresh
            // produces the same activity ids.
            val overAllActivity = SaleActivity(
                "整单打折/减免",
                "ACTIVITY_ID_OVERALL",
                102,
                "整单打折/减免",
                "",
                "",
                1,
                0
            )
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
            if (activities.isEmpty()) {
                activities.add(overAllActivity)
                activities.add(freeActivity)
            } else {
                // Inserting at indexes 0 and 1 puts the overall discount first and the free-order
                // entry second, ahead of the server activities. Both branches give the same order.
                activities.add(0, overAllActivity)
                activities.add(1, freeActivity)
            }
        }
        // Flipping tempHelpListRefresh makes the new state differ from the old one even when the
        // activity list object is unchanged.
        setViewUiState(
            viewUiState.copy(
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh,
                availableActivities = activities
            )
        )
        // The cart was read from viewUiState at the top of this method, before setViewUiState
        // replaced the state.
        val selectedActivityId = shoppingCar?.activityId//当前已选中的活动
        if (selectedActivityId.isNullOrBlank()) {//如果还没选中任何活动，则尝试自动选中
            // When several activities have needAutoSelect set, the last one wins, and a null flag
            // counts as false. For example, [A(true), B(false), C(true)] picks C.
            val autoSelectActivity = activities.takeIf { it.isNotEmpty() }?.run {
                //再尝试自动已选
                this.filter { it.needAutoSelect ?: false }.lastOrNull()
            }
            // A null or blank activityId skips auto-select altogether.
            autoSelectActivity?.activityId?.takeIf { it.isNotBlank() }?.let {
                // This guard stops a repeat auto-select on later refreshes. onSelectActivity sets
                // the flag when isAutoSelect is true, so auto-select happens at most once until
                // the state resets the flag.
                if (!viewUiState.autoSelectActivityFinished) {
                    selectActivity(it, true)
                }
            }
        }
    }

    /**
     * Failures are ignored, and the current activity list stays as it was.
     */
    private fun onAvailableActivitiesError(it: AppException) {
    }

}
