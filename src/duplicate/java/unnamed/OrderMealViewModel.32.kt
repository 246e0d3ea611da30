/*
 * These callbacks apply the server's answer to a cart change (refund, price, side, size and
 * flavor, give, add, add meal set) to the view state. Each success handler passes the returned
 * ShoppingCar to updateShoppingCar with a lambda that edits the state, most often closing the
 * dialog. Most then call updateOrderDetailIfNeed. The refund, give and add paths also leave batch
 * mode or send a count change to a DishMenuViewModel. The two add paths show stock warnings first
 * and touch the cart only when there are none.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException

// Part of OrderMealViewModel. This part holds the callbacks that handle the results of
// refunding, editing, giving and adding dishes and meal sets in the order meal shopping cart.
// Members declared in other parts of the class that this part uses:
//   internal val dishListVM: DishMenuViewModel
//   private fun getDishDetailMap(): HashMap<String, DishDetailBean>
//   private fun updateOrderDetailIfNeed()
//   private fun getAvailableActivities()
//   fun toggleBatchModel()
//   fun autoFetchDishDetail(dishId: String, detail: OrderDishDetail? = null)
//   private fun tipStockWarnText(stockWarnList: List<StockWarnBean>)
//   private fun updateShoppingCar(shoppingCar: ShoppingCar, shoppingCarOperation: ((ShoppingCar) -> Unit)? = null, uiStateOperation: ((OrderMealViewState) -> Unit)?)
//   private fun refundDishUpdate(it: OrderMealViewState)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * The selected dish's menu count moves down when isRefundDish is true and up otherwise. The
     * amount is count, else the selected dish's count, else 1. For example, with count null and a
     * selected count of 3, the menu is reduced by 3.
     */
    private fun refundDishSuccess(isRefundDish: Boolean, count: Int?, shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar, uiStateOperation = { refundDishUpdate(it) })
        // toggleBatchModel is called only while batchState is true, so a refund never turns batch
        // mode on.
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
        updateOrderDetailIfNeed()
        // With no selected dish, or one without a dishId, the menu view model is not told
        // anything.
        viewUiState.currentSelectDish?.dishId?.let {
            if (isRefundDish) {
                dishListVM.dispatch(
                    DishMenuViewIntent.ReduceDishAndRefreshCountById(
                        count ?: viewUiState.currentSelectDish?.count ?: 1,
                        it
                    )
                )
            } else {
                dishListVM.dispatch(
                    DishMenuViewIntent.AddDishAndRefreshCountById(
                        count ?: viewUiState.currentSelectDish?.count ?: 1,
                        it
                    )
                )
            }
        }
    }

    private fun refundDishError(it: AppException) {
    }

    private fun editPriceSuccess(shoppingCar: ShoppingCar) {
        // The returned cart holds new dish objects, so the selection is looked up again by dishId
        // and sizeId. It becomes null if nothing matches, and it is only looked up when a dish was
        // selected.
        updateShoppingCar(shoppingCar, uiStateOperation = { state ->
            state.currentSelectDish?.let {
                state.currentSelectDish = shoppingCar.dishList?.find { dish ->
                    dish.dishId == state.currentSelectDish?.dishId && dish.sizeId == state.currentSelectDish?.sizeId
                }
            }
            state.dialogState = OrderMealDialogState.Dismiss
        })
        updateOrderDetailIfNeed()
    }

    private fun editPriceError(it: AppException) {
    }

    private fun editSideSuccess(shoppingCar: ShoppingCar) {
        // Unlike editPriceSuccess, the selection is looked up again even when none was set.
        updateShoppingCar(shoppingCar, uiStateOperation = { state ->
            state.dialogState = OrderMealDialogState.Dismiss
            state.currentSelectDish = shoppingCar.dishList.find { dish ->
                dish.dishId == state.currentSelectDish?.dishId && dish.sizeId == state.currentSelectDish?.sizeId
            }
        })
        updateOrderDetailIfNeed()
    }

    private fun editSideError(it: AppException) {
    }

    private fun editSizeAndFlavorSuccess(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar, uiStateOperation = { it.dialogState = OrderMealDialogState.Dismiss })
        updateOrderDetailIfNeed()
    }

    private fun editSizeAndFlavorError(it: AppException) {
    }

    private fun giveDishSuccess(giveFlag: Boolean, shoppingCar: ShoppingCar) {
        // The current selected dish's sale types are changed in place before updateShoppingCar
        // runs. With giveFlag true, [1] becomes [1, 4] and [1, 4] stays [1, 4]; a null list
        // becomes [4].
        viewUiState.let { state ->
            // sale type 4 marks a dish as given away
            if (giveFlag) {
                val newSaleList = mutableListOf<Int>()
                if (state.currentSelectDish?.saleTypeList == null) {
                    newSaleList.add(4)
                } else {
                    newSaleList.addAll(state.currentSelectDish?.saleTypeList!!)
                    if (!state.currentSelectDish?.saleTypeList!!.contains(4)) {
                        newSaleList.add(4)
                    }
                }
                state.currentSelectDish?.saleTypeList = newSaleList
            } else {
                // Removing a gift only edits an existing list; a null list stays null.
                state.currentSelectDish?.let { dish ->
                    if (dish.saleTypeList != null && dish.saleTypeList!!.contains(4)) {
                        state.currentSelectDish?.saleTypeList!!.remove(4)
                    }
                }
            }
        }
        updateShoppingCar(shoppingCar, uiStateOperation = { it.dialogState = OrderMealDialogState.Dismiss })
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
        updateOrderDetailIfNeed()
    }

    private fun giveDishError(count: Int, remarkList: ArrayList<Int>?, inputRemark: String, it: AppException) {
        // Only error code 1 opens the conflict dialog, and it keeps count, remarks and the typed
        // remark so the give can be shown again. Any other code leaves the state as it is.
        if (it.errCode == 1) {
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.GiveDishConflictDialog(it.errorMsg, count, remarkList, inputRemark)
            )
        }
    }

    private fun addDishSuccess(
        isNecessityDish: Boolean,
        dishId: String,
        dishMenuVM: DishMenuViewModel,
        addCount: Int,
        shoppingCar: ShoppingCar
    ) {
        // Warnings are passed on every time. When any are present the cart, the selection and the
        // menu counts stay unchanged.
        tipStockWarnText(shoppingCar.stockWarnDTOList)
        if (shoppingCar.stockWarnDTOList.isEmpty()) {
            updateShoppingCar(shoppingCar, {}, { uiState ->
                // dishes not yet ordered come first, already ordered ones after them
                uiState.sortedShoppingCarDishList = ArrayList<OrderDishDetail>().apply {
                    addAll(shoppingCar.dishList.filter { !it.alreadyOrderFlag })
                    addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag })
                }
                uiState.dialogState = OrderMealDialogState.Dismiss
                uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
            })
            // Necessity dishes never open a detail. Other dishes use the cached detail when there
            // is one and fetch it otherwise.
            if (!isNecessityDish && dishId.isNotBlank()) {
                if (getDishDetailMap().containsKey(dishId)) {
                    viewUiState = viewUiState.copy(dishDetailBean = getDishDetailMap()[dishId])
                } else {
                    autoFetchDishDetail(dishId)
                }
            }
            if (dishId.isNotBlank()) {
                dishMenuVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(addCount, dishId))
            }
        }
        // Activities are refreshed whenever the returned cart has dishes, even when stock warnings
        // stopped the update.
        if (shoppingCar.dishList.isNotEmpty()) {
            getAvailableActivities()
        }
        // The dish search key is cleared on every success, warnings or not.
        dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
    }

    private fun addDishError(it: AppException) {
    }

    private fun addMealSetDishSuccess(dishId: String, dishMenuVM: DishMenuViewModel, shoppingCar: ShoppingCar) {
        tipStockWarnText(shoppingCar.stockWarnDTOList)
        if (shoppingCar.stockWarnDTOList.isEmpty()) {
            updateShoppingCar(shoppingCar, {}, { uiState ->
                // dishes not yet ordered come first, already ordered ones after them
                uiState.sortedShoppingCarDishList = ArrayList<OrderDishDetail>().apply {
                    addAll(shoppingCar.dishList.filter { !it.alreadyOrderFlag })
                    addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag })
                }
                uiState.dialogState = OrderMealDialogState.Dismiss
                uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
            })
            // Only a detail that is already cached is dropped and fetched again; an uncached one
            // is not fetched here.
            if (dishId.isNotBlank()) {
                // a cached detail is outdated after adding a meal set, fetch it again
                if (getDishDetailMap().containsKey(dishId)) {
                    getDishDetailMap().remove(dishId)
                    autoFetchDishDetail(dishId)
                }
                // A meal set always raises the menu count by exactly 1, unlike addDishSuccess,
                // which uses addCount.
                dishMenuVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, dishId))
            }
        }
        if (shoppingCar.dishList.isNotEmpty()) {
            getAvailableActivities()
        }
        dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
    }

    private fun addMealSetDishError(it: AppException) {
    }
}
