/*
 * Applies the results of set-meal and weighed-dish requests to the order-meal state, through
 * extension functions kept in a private companion object. Each success handler passes the new
 * ShoppingCar to updateShoppingCar. In the UI lambda it rebuilds sortedShoppingCarDishList with
 * unordered dishes before ordered ones, then selects index 0, or clears the selection when the
 * cart is empty. After that, stale dishDetailMap entries are removed and fetched again,
 * DishMenuViewModel gets weight count intents, stock warnings are shown, and the order detail or
 * activities are refreshed. applyTempDishSelectionState performs the same sort-and-select step on
 * a state object the caller supplies.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.net.AppException
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /*******private*********/

    private companion object {

        /**
         * 处理套餐菜更新成功 -----
         */
        fun OrderMealViewModel.handleMealSetDishUpdated(shoppingCar: ShoppingCar) {
            // The trailing lambda is the UI-state operation, and shoppingCarVoices04.play() is
            // passed as the cart operation.
            updateShoppingCar(
                shoppingCar = shoppingCar,
                shoppingCarOperation = { shoppingCarVoices04.play() }
            ) { uiState ->
                //重新对数据进行排列
                uiState.sortedShoppingCarDishList = buildList {
                    // Two passes give a stable partition: dishes not yet ordered come first,
                    // already-ordered dishes follow, and each group keeps the server's order.
                    // Index 0 is then the newest unordered dish when one exists.
                    shoppingCar.dishList.forEach { dish ->
                        if (!dish.alreadyOrderFlag) {
                            add(dish)
                        }
                    }
                    shoppingCar.dishList.forEach { dish ->
                        if (dish.alreadyOrderFlag) {
                            add(dish)
                        }
                    }
                }
                uiState.dialogState = OrderMealDialogState.Dismiss
                // The selection always moves to index 0 after a set-meal update, whatever was
                // selected before.
                uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                // Throws IndexOutOfBoundsException if the returned cart has no dishes; this
                // handler assumes the update left at least one dish.
                uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
                val selectedId = uiState.sortedShoppingCarDishList[0].dishId
                // A cached detail for the new first dish is dropped and fetched again so the
                // detail panel does not show data from before the set-meal change. Dishes with no
                // cached detail are left alone.
                if (dishDetailMap.containsKey(selectedId)) {
                    dishDetailMap.remove(selectedId)
                    autoFetchDishDetail(dishId = selectedId)
                }

            }
            // Warnings are shown after the update but do not block it here, unlike the
            // weighed-dish add below.
            tipStockWarnText(shoppingCar.stockWarnDTOList)
        }

        /**
         * Failures are ignored, and the cart and the selection stay as they were.
         */
        fun OrderMealViewModel.handleMealSetDishError(exception: AppException) {

        }

        /**
         * 处理称重菜新增成功后的操作
         */
        fun OrderMealViewModel.handleAddDishWeighUpdated(
            dishMenuVM: DishMenuViewModel, isNeedCacheWeight: Boolean, count: Int, sizeId: String,
            shoppingCar: ShoppingCar
        ) {
            // The warnings are shown first in every case. isNeedCacheWeight and count only affect
            // the running weight total at the end. sizeId picks the dish whose detail and menu
            // count are refreshed.
            tipStockWarnText(shoppingCar.stockWarnDTOList)
            // The cart state is only replaced when there are no stock warnings. Otherwise the
            // warning is shown and the current list and selection stay as they are.
            if (shoppingCar.stockWarnDTOList.isEmpty()) {
                updateShoppingCar(
                    shoppingCar = shoppingCar,
                    shoppingCarOperation = { },
                    uiStateOperation = { uiState ->
                        //重新对数据进行排列
                        uiState.sortedShoppingCarDishList = buildList {
                            shoppingCar.dishList.forEach { dish ->
                                if (!dish.alreadyOrderFlag) {
                                    add(dish)
                                }
                            }
                            shoppingCar.dishList.forEach { dish ->
                                if (dish.alreadyOrderFlag) {
                                    add(dish)
                                }
                            }
                        }
                        uiState.dialogState = OrderMealDialogState.Dismiss
                        uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                        uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
                    })
                //重新请求一下对应的标准菜详情信息
                var mDishId = ""
                // The last dish whose sizeId matches wins. If none matches, mDishId stays "", so
                // the detail refresh is skipped and the menu gets an empty id.
                shoppingCar.dishList.forEach { dish ->
                    if (sizeId == dish.sizeId) {
                        mDishId = dish.dishId
                    }
                }
                if (dishDetailMap.containsKey(mDishId)) {
                    dishDetailMap.remove(mDishId)
                    autoFetchDishDetail(dishId = mDishId)
                }
                //刷新菜单的选好菜记录
                dishMenuVM.dispatch(
                    DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(
                        count = 1,
                        dishId = mDishId
                    )
                )
            }
            // Activities are reloaded whenever the cart is non-empty, even if a stock warning
            // blocked the state update above.
            if (shoppingCar.dishList.isNotEmpty()) {
                getAvailableActivities()
            }

            // getSyncData reads the setting with false as the default, so no total is kept until
            // the setting has been stored as true.
            if (isNeedCacheWeight && DataStoreUtils.getSyncData("KEY_CONTINUATION_WEIGH_STATE", false)) {
                // count goes through its decimal string so the running total is kept as
                // BigDecimal. Weights are only added up while the continuation-weigh setting is
                // on, and only for calls that ask for it.
                val toBigDecimal = count.toString().toBigDecimal()
                fsLogger.debug("decimal = ${toBigDecimal}")
                // For example, an accumulateWeight of 3 plus a count of 2 gives 5, and the copy
                // publishes the new total.
                viewUiState = viewUiState.copy(accumulateWeight = viewUiState.accumulateWeight.add(toBigDecimal))
                fsLogger.debug("decimal 2 = ${viewUiState.accumulateWeight}")
            }
            //清空搜索关键字
            dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
        }

        /**
         * Failures are ignored, and the cart, the weight total and the search key stay as they
         * were.
         */
        fun OrderMealViewModel.handleAddDishWeighError(exception: AppException) {

        }

        /**
         * count is the dish's new quantity. A value of 0 means the dish is no longer in the cart,
         * so the selection has to move.
         */
        fun OrderMealViewModel.handleEditWeighDishUpdated(
            count: Int, dish: OrderDishDetail, shoppingCar: ShoppingCar
        ) {
            updateShoppingCar(
                shoppingCar = shoppingCar,
                uiStateOperation = { uiState ->
                    //刷新菜单的称重标准菜的选好记录
                    dishListVM.dispatch(
                        DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(
                            count = count,
                            dishId = dish.dishId ?: ""
                        )
                    )
                    if (count == 0) {
                        //重新选择菜
                        if (shoppingCar.dishList.isEmpty()) {
                            // In an empty cart every selection field is cleared, and the index is
                            // set to Pair(null, null) rather than null.
                            uiState.currentSelectDish = null
                            uiState.shoppingCarDishSelectedIndex = Pair(null, null)
                            uiState.currentSelectDishDetail = null
                            uiState.currentSelectParentDish = null
                        } else {
                            //重新对数据进行排列
                            uiState.sortedShoppingCarDishList = buildList {
                                shoppingCar.dishList.forEach {
                                    if (!it.alreadyOrderFlag) {
                                        add(it)
                                    }
                                }
                                shoppingCar.dishList.forEach {
                                    if (it.alreadyOrderFlag) {
                                        add(it)
                                    }
                                }
                            }
                            // Selects the first sorted dish and fetches its detail right away,
                            // because the dish selected before was removed.
                            uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                            uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
                            autoFetchDishDetail(dishId = uiState.sortedShoppingCarDishList[0].dishId)
                            uiState.currentSelectParentDish = null
                        }
                    } else {
                        // A non-zero count only changes the selected dish in place; the sorted
                        // list and the selection index are kept.
                        uiState.currentSelectDish?.count = count
                    }
                    //关闭弹窗
                    uiState.dialogState = OrderMealDialogState.Dismiss
                })

            // Runs after updateShoppingCar has returned, so it sees the new cart.
            updateOrderDetailIfNeed()
        }

        /**
         * Failures are ignored, and the selected dish keeps its old count.
         */
        fun OrderMealViewModel.handleEditWeighDishError(exception: AppException) {

        }

        fun OrderMealViewModel.handleEditWeightDishCountUpdated(
            weight: String, shoppingCar: ShoppingCar
        ) {
            // The menu gets count 0 for a zero weight and 1 otherwise. The dish id comes from
            // viewUiState.currentSelectDish, not from the uiState being built.
            updateShoppingCar(
                shoppingCar = shoppingCar,
                uiStateOperation = { uiState ->
                    //刷新菜单的称重标准菜的选好记录
                    dishListVM.dispatch(
                        DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(
                            count = if (weight.toDouble() == 0.0) 0 else 1,
                            dishId = viewUiState.currentSelectDish?.dishId ?: ""
                        )
                    )
                    if (weight.toDouble() == 0.0) {
                        //重新选择菜
                        if (shoppingCar.dishList.isEmpty()) {
                            uiState.currentSelectDish = null
                            uiState.shoppingCarDishSelectedIndex = Pair(null, null)
                            uiState.currentSelectDishDetail = null
                            uiState.currentSelectParentDish = null
                        } else {
                            //重新对数据进行排列
                            uiState.sortedShoppingCarDishList = buildList {
                                shoppingCar.dishList.forEach {
                                    if (!it.alreadyOrderFlag) {
                                        add(it)
                                    }
                                }
                                shoppingCar.dishList.forEach {
                                    if (it.alreadyOrderFlag) {
                                        add(it)
                                    }
                                }
                            }
                            uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                            uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
                            autoFetchDishDetail(dishId = uiState.sortedShoppingCarDishList[0].dishId)
                            uiState.currentSelectParentDish = null
                        }
                    } else {
                        // Truncates the weight to two decimals and then integer-divides by 100, so
                        // the stored count is the whole part of the weight. For example "2.758"
                        // gives 275 / 100 = 2, and "0.4" gives 0.
                        uiState.currentSelectDish?.count = (weight.toDouble() * 100).toInt() / 100
                    }
                    //关闭弹窗
                    uiState.dialogState = OrderMealDialogState.Dismiss
                })

            updateOrderDetailIfNeed()
        }

        /**
         * Unlike the other error handlers in this object, this one shows the server's errorMsg to
         * the user as a toast.
         */
        fun OrderMealViewModel.handleEditWeightDishCountError(exception: AppException) {
            ToastManager.showToast(exception.errorMsg)
        }

        /**
         * Writes directly into the given uiState and publishes nothing itself.
         */
        fun OrderMealViewModel.applyTempDishSelectionState(
            shoppingCar: ShoppingCar,
            uiState: OrderMealViewState
        ) {
            // Same ordering as the other handlers: unordered dishes first, then already-ordered
            // ones. The caller must pass a non-empty cart, or the index 0 read below throws.
            uiState.sortedShoppingCarDishList = buildList {
                shoppingCar.dishList.forEach {
                    if (!it.alreadyOrderFlag) {
                        add(it)
                    }
                }
                shoppingCar.dishList.forEach {
                    if (it.alreadyOrderFlag) {
                        add(it)
                    }
                }
            }
            uiState.shoppingCarDishSelectedIndex = Pair(0, null)
            uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
            // Any open dialog is closed together with the reselection.
            uiState.dialogState = OrderMealDialogState.Dismiss
        }

    }
}
