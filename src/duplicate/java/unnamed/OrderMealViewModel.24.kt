/*
 * Runs remark, packing, deletion, temporary-order and quick sell-out actions against remoteRepo
 * inside launchOnUI, and feeds each returned ShoppingCar into the private updateShoppingCar. Most
 * actions first set showProgress. updateShoppingCar clears that flag when it copies the cart,
 * batch status, right panel and coupon flag into viewUiState, and then a per-call stateHandler
 * adjusts the selection or flags. Actions that run in batch mode leave it afterwards through
 * toggleBatchModel. Dish details share dishDetailMap as a cache keyed by dish id, and the temp
 * order actions chain into getTempOrderNum and getTempOrderList to keep the count and the open
 * dialog current.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.ordermeal.dialog.QuickSelloutDialog
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch

// Handlers that run after dish, shopping cart, batch, temporary order and quick sell-out actions:
// they update the view state and dispatch dish menu intents.
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Chooses which dialog opens before the current dish is added. The parent's multiSetSizeId is
     * required and handed to the set dialog, and the detail comes either from dishDetailMap or
     * from getDishDetail.
     */
    fun chooseDetailBeforeAddDish() {
        val parentSet = viewUiState.parentDish?.multiSetSizeId
        require(parentSet != null && (viewUiState.currentDishId != null || viewUiState.currentDishId !== ""))
        val dishId = viewUiState.currentDishId!!
        // A cached detail opens the dialog at once without a request; the fetched detail is cached
        // below for the next call.
        val dishDetail = dishDetailMap[dishId]
        if (dishDetail != null) {
            // The cached path changes only dialogState, while the fetched path below also stores
            // the detail in dishDetail.
            viewUiState = viewUiState.copy(dialogState = if (dishDetail.type == 2) {
                OrderMealDialogState.MutableSetDialog(dishId, parentSet, false, null, dishDetail)
            } else {
                OrderMealDialogState.MealOperationDialog(operate = MealOptType.SIZE.id, needRefreshShopCar = false)
            })
        } else {
            launchOnUI(
                onRequest = {
                    getDishDetail(dishId).doOnComplete {
                        dishDetailMap[dishId] = it
                        // Only detail type 2 opens the set dialog; any other type falls back to
                        // the size operation dialog.
                        viewUiState = viewUiState.copy(dishDetail = it, dialogState = if (it.type == 2) {
                            OrderMealDialogState.MutableSetDialog(dishId, parentSet, false, null, it)
                        } else {
                            OrderMealDialogState.MealOperationDialog(operate = MealOptType.SIZE.id, needRefreshShopCar = false)
                        })
                    }
                },
                onError = {}
            )
        }
    }

    /**
     * Always requests the detail, even when it is cached, and overwrites the cache entry. No
     * dialog is opened or closed.
     */
    fun updateDishDetailOnlyData(dishId: String) {
        launchOnUI(
            onRequest = {
                getDishDetail(dishId).doOnComplete {
                    // Each remark configuration id is logged at debug level before the state
                    // changes.
                    it.remarkConfList.forEach { remark ->
                        fsLogger.debug("detail remark ${remark.id}")
                    }
                    dishDetailMap[dishId] = it
                    // Flipping the flag makes the new state differ from the old one even when the
                    // fetched detail is unchanged.
                    viewUiState = viewUiState.copy(dishDetail = it, tempHelpListRefresh = !viewUiState.tempHelpListRefresh)
                }
            },
            onError = {}
        )
    }

    /**
     * Both dishId and dishUniqueId go into the request. The reply cart replaces the state and
     * closes the open dialog.
     */
    fun editDishRemark(dishId: String, newRemark: List<String>, dishUniqueId: String?) {
        // Nothing is sent when dishUniqueId is null.
        if (dishUniqueId != null) {
            viewUiState = viewUiState.copy(showProgress = true)
            launchOnUI(
                onRequest = {
                    remoteRepo!!.editDishRemark(dishId, dishUniqueId, newRemark).doOnComplete {
                        // An anonymous function is passed, so `it` inside names the state, not the
                        // cart.
                        updateShoppingCar(it, stateHandler = fun(it: OrderMealViewState) {
                            it.dialogState = OrderMealDialogState.Dismiss
                        })
                        if (viewUiState.batchState) {
                            toggleBatchModel()
                        }
                    }
                },
                onError = {}
            )
        }
    }

    /**
     * Sets remarks for the whole current dish, which is identified only by its dishUniqueId. The
     * dialog then closes the same way as in editDishRemark.
     */
    fun editDishWholeRemark(remarks: List<String>) {
        // With no selected dish, the method returns before the progress flag is set.
        val dishUniqueId = viewUiState.currentSelectDish?.dishUniqueId ?: run {
            fsLogger.debug("current dish unique id is null")
            return
        }
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.editDishWholeRemark(dishUniqueId, remarks).doOnComplete {
                    updateShoppingCar(it, stateHandler = fun(it: OrderMealViewState) {
                        it.dialogState = OrderMealDialogState.Dismiss
                    })
                    if (viewUiState.batchState) {
                        toggleBatchModel()
                    }
                }
            },
            onError = {}
        )
    }

    /**
     * The pack flag put on the selected dish is the requested packFlag, not a value read from the
     * reply cart. wholePack reads it from the reply instead.
     */
    fun packDish(packFlag: Boolean, dishUniqueId: String?) {
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.packSingleDish(packFlag, dishUniqueId!!).doOnComplete {
                    updateShoppingCar(it, stateHandler = fun(it: OrderMealViewState) {
                        it.currentSelectDish?.run {
                            this.packFlag = packFlag
                        }
                    })
                    if (viewUiState.batchState) {
                        toggleBatchModel()
                    }
                }
            },
            onError = {}
        )
    }

    fun separateDish(dishUniqueId: String?) {
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.separateDish(dishUniqueId!!).doOnComplete {
                    // No change is made to the cart itself; the state handler clears the selection
                    // because the separated dish no longer matches it.
                    updateShoppingCar(it, fun(it: ShoppingCar) {
                    }, fun(it: OrderMealViewState) {
                        it.currentSelectDish = null
                        it.shoppingCarDishSelectedIndex = Pair(null, null)
                    })
                }
            },
            onError = {}
        )
    }

    /**
     * The menu counts are adjusted from the state as it stood before the reply, and only after
     * that is the returned cart applied.
     */
    fun deleteDish(carDishIndex: Int?) {
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.deleteDish(carDishIndex!!).doOnComplete {
                    // shopping car delete one dish
                    if (viewUiState.batchState) {
                        // In batch mode every selected dish is taken off the menu counts. Weighed
                        // dishes get their weight set to 0, and other dishes have their count
                        // removed. A missing dishId is sent as "".
                        if (viewUiState.batchSelectedDishList.isNotEmpty()) {
                            viewUiState.batchSelectedDishList.forEach { dish ->
                                when {
                                    dish.weighDishFlag -> {
                                        dishListVM.dispatch(
                                            DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(
                                                0, dish.dishId ?: "")
                                        )
                                    }
                                    else -> {
                                        dishListVM.dispatch(
                                            DishMenuViewIntent.DeleteDishById(dish.count, dish.dishId ?: ""))
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside batch mode only the current dish is taken off the menu counts;
                        // with no selection a count of 0 is sent.
                        val currentDish = viewUiState.currentSelectDish
                        when {
                            currentDish?.weighDishFlag == true -> {
                                // Weighed dishes send 0 through the weight intent, and other
                                // dishes send their own count: a dish with count 3 and id d1
                                // dispatches DeleteDishById(3, "d1").
                                dishListVM.dispatch(
                                    DishMenuViewIntent.ModifyWeightDishAndRefreshCountById(0, currentDish.dishId ?: "")
                                )
                            }
                            else -> {
                                dishListVM.dispatch(
                                    DishMenuViewIntent.DeleteDishById(currentDish?.count ?: 0, currentDish?.dishId ?: ""))
                            }
                        }
                    }
                    // The stateHandler is an anonymous function whose parameter is uistate, so
                    // `it` inside still names the cart returned by deleteDish.
                    updateShoppingCar(it, stateHandler = fun(uistate: OrderMealViewState) {
                        if (it.dishList.isNotEmpty()) {
                            val separateDish = ArrayList<OrderDishDetail>()
                            // Dishes not yet ordered come first, already ordered ones after, each
                            // keeping cart order. For example, [A ordered, B, C ordered] becomes
                            // [B, A, C].
                            separateDish.addAll(it.dishList.filter { dish -> !dish.alreadyOrderFlag })
                            separateDish.addAll(it.dishList.filter { dish -> dish.alreadyOrderFlag })

                            uistate.sortedShoppingCarDishList = separateDish
                            // The list was checked to be non-empty, so index 0 exists; the first
                            // dish not yet ordered is selected when there is one.
                            uistate.currentSelectDish = uistate.sortedShoppingCarDishList[0]
                            uistate.shoppingCarDishSelectedIndex = Pair(0, null)
                        } else {
                            uistate.currentSelectDish = null
                            uistate.shoppingCarDishSelectedIndex = Pair(null, null)
                            uistate.rightViewState = OrderMealRightViewState.AddDish
                        }
                    })
                    // Batch mode is left only after the cart update has been queued, and before
                    // the stock warnings are shown.
                    if (viewUiState.batchState) {
                        toggleBatchModel()
                    }
                    // Stock warnings come from the cart returned by the delete.
                    tipStockWarnText(it.stockWarnDTOList)
                }
            },
            onError = {}
        )
    }

    /**
     * The unique id is supplied lazily and read only when the request runs.
     */
    fun wholePack(currentMultiSetDishUniqueId: (() -> String)?) {
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.wholePack(currentMultiSetDishUniqueId!!.invoke()).doOnComplete { shoppingCar ->
                    updateShoppingCar(shoppingCar, stateHandler = fun(it: OrderMealViewState) {
                        // Inside run, `this` is the selected dish, while `it` is the state passed
                        // to the handler.
                        it.currentSelectDish?.run {
                            // The pack flag is taken from the first cart dish matching both dishId
                            // and sizeId; with no match it becomes false.
                            val firstOrNull = shoppingCar.dishList.firstOrNull { dish ->
                                dish.dishId == it.currentSelectDish?.dishId
                                        && dish.sizeId == it.currentSelectDish?.sizeId
                            }
                            // For example, a selected dish d1 with size s2, in a cart holding (d1,
                            // s1, packed) and (d1, s2, unpacked), matches the second entry and
                            // gets false.
                            this.packFlag = firstOrNull?.packFlag ?: false
                        }
                    })
                    if (viewUiState.batchState) {
                        toggleBatchModel()
                    }
                }
            },
            onError = {}
        )
    }

    fun saveTempOrder(openRemoteDataSave: Boolean, tempOrderName: String?, tempOrderRemark: String?) {
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.saveTempOrder(openRemoteDataSave, tempOrderName, tempOrderRemark).doOnComplete {
                    // This path never passes a cart to updateShoppingCar, so the progress flag is
                    // cleared here directly.
                    viewUiState = viewUiState.copy(showProgress = false)
                    // Passing null updates only tempOrderCount and leaves the cart untouched.
                    getTempOrderNum(null)
                    dismissDialog()
                }
            },
            onError = {}
        )
    }

    /**
     * The temp order count is the size of the full temp order list.
     */
    private fun getTempOrderNum(shoppingCar: ShoppingCar?) {
        // With a cart, the count is set through updateShoppingCar's stateHandler, so the cart, the
        // progress flag and the count change in the same coroutine. Without a cart, only the count
        // is copied into state.
        launchOnUI(
            onRequest = {
                remoteRepo!!.getTempOrderList().doOnComplete { tempOrderList ->
                    if (shoppingCar != null) {
                        updateShoppingCar(shoppingCar, stateHandler = {
                            it.tempOrderCount = tempOrderList.size
                        })
                    } else {
                        viewUiState = viewUiState.copy(tempOrderCount = tempOrderList.size)
                    }
                }
            },
            onError = {}
        )
    }


    /**
     * Opens the take-temp-order dialog with the returned list. No progress flag is set or cleared.
     */
    fun getTempOrderList() {
        launchOnUI(
            onRequest = {
                remoteRepo!!.getTempOrderList().doOnComplete {
                    viewUiState = viewUiState.copy(dialogState = OrderMealDialogState.TakeTempOrderDialog(it))
                }
            },
            onError = {}
        )
    }

    fun deleteTempOrder(tempOrderPlanId: String) {
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.deleteTempOrder(tempOrderPlanId).doOnComplete {
                    // Both the open dialog list and the count are reloaded after a delete.
                    viewUiState = viewUiState.copy(showProgress = false)
                    // getTempOrderList reopens the dialog with the fresh list, and getTempOrderNum
                    // updates the count. The two requests are independent of each other.
                    getTempOrderList()
                    getTempOrderNum(null)
                }
            },
            onError = {}
        )
    }

    /**
     * showProgress is cleared only when getTempOrderNum's list request completes and
     * updateShoppingCar runs, because this method never clears it itself.
     */
    fun popOrderToCar(tempOrderPlanId: String) {
        viewUiState = viewUiState.copy(showProgress = true)
        launchOnUI(
            onRequest = {
                remoteRepo!!.popOrderToCar(tempOrderPlanId).doOnComplete {
                    // The popped cart is passed on, so the cart and the temp order count are
                    // updated together.
                    getTempOrderNum(it)
                    dismissDialog()
                }
            },
            onError = {}
        )
    }

    /**
     * Central state update for a returned cart. carHandler may edit the cart, the cart is stored,
     * the derived fields are recomputed, stateHandler edits the result, and batch mode is left if
     * exitTheBatch asks for it.
     */
    private fun updateShoppingCar(car: ShoppingCar,
                                  carHandler: (ShoppingCar) -> Unit = {},
                                  stateHandler: (OrderMealViewState) -> Unit = {},
                                  exitTheBatch: Boolean = false) {
        viewModelScope.launch {
            // The inner launch is joined, so carHandler finishes before the cart is stored on
            // orderInfoDetailBean and copied into the state.
            launch {
                carHandler.invoke(car)
            }.join()
            // orderInfoDetailBean is changed in place, and the same object goes into the copied
            // state.
            orderInfoDetailBean.shoppingCar = car
            viewUiState = viewUiState.copy(
                orderInfoDetailBean = orderInfoDetailBean,
                batchStatusState = when {
                    // exitTheBatch forces Edit even while batch mode is on; batch mode itself is
                    // left by the toggle below.
                    exitTheBatch -> BatchStatusState.Edit()
                    // Batch status follows batchState as it reads when this coroutine runs: batch
                    // on gives Batch, and batch off gives Edit.
                    viewUiState.batchState -> BatchStatusState.Batch()
                    else -> BatchStatusState.Edit()
                },
                rightViewState = with(car) {
                    // tempHelpListRefresh is flipped as a side effect of computing rightViewState,
                    // so every cart update toggles it. A cart with dishes shows
                    // NoEmptyShoppingCar.
                    tempHelpListRefresh = !tempHelpListRefresh
                    when {
                        dishList.isNotEmpty() -> OrderMealRightViewState.NoEmptyShoppingCar
                        else -> OrderMealRightViewState.AddDish
                    }
                },
                hasUsableCoupon = car.couponList.any {
                    // A coupon counts as usable only when its status is ENABLED.
                    it.status == OrderMealBizCons.CouponType.ENABLED
                },
                showProgress = false
            )
            // stateHandler edits the freshly copied state in place after the copy, so whatever it
            // sets wins over the values set just above, such as rightViewState or the selection.
            stateHandler.invoke(viewUiState)
            // batchState is checked again after stateHandler has run, so the toggle happens only
            // if batch mode is still on.
            if (exitTheBatch && viewUiState.batchState) {
                toggleBatchModel()
            }
        }
    }

    fun getFullShoppingCar(shopCarId: String) {
        launchOnUI(
            onRequest = {
                remoteRepo!!.getFullShoppingCar(shopCarId).doOnComplete { shoppingCar ->
                    updateShoppingCar(shoppingCar, stateHandler = fun(it: OrderMealViewState) {
                        // hasFetchMustDished is set on the new state, so must-order dishes are
                        // fetched once for the current combineFullOrderData. When that data is
                        // null, the flag cannot be stored and every empty cart fetches again.
                        if (shoppingCar.dishList.isEmpty()) {
                            it.currentSelectDish = null
                            // Here the index pair itself becomes null, not Pair(null, null) as in
                            // the other handlers.
                            it.shoppingCarDishSelectedIndex = null
                            // an empty cart gets the must-order dishes, only once
                            if (viewUiState.combineFullOrderData?.hasFetchMustDished != true) {
                                fsLogger.debug("get full shopcar id = $shopCarId")
                                getMustDishList(shopCarId)
                                it.combineFullOrderData?.hasFetchMustDished = true
                            }
                        }
                    })
                }
            },
            onError = {}
        )
    }

    /**
     * Loads the long-press dish card and opens the quick sell-out dialog through a dispatched
     * ShowDialog intent, instead of copying the state directly.
     */
    fun showQuickSelloutDialog(dish: MenuDish) {
        // Unlike the other requests here, a failure shows the error message as a toast.
        launchOnUI(
            onRequest = {
                remoteRepo!!.getLongPressShowDishCard(dish).doOnComplete {
                    dispatch(
                        OrderMealViewIntent.ShowDialog(
                            dialogState = OrderMealDialogState.OrderMealQuickSelloutDialog(
                                QuickSelloutDialog.Config(
                                    menuDish = dish, longPressDish = it
                                )
                            )
                        )
                    )
                }
            },
            onError = {
                ToastManager.showToast(it.message)
            }
        )
    }
}
