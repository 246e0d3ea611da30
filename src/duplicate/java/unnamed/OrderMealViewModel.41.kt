/*
 * Applies cart responses to the order-meal screen and turns user actions into dialogs or
 * dispatched intents. Every cart response goes through updateShoppingCar, which sorts the dishes,
 * restores the selected dish and publishes cart flags. On the first load it also starts member
 * lookups and sets up the order-detail pane. It shares state with orderDetailVM: it copies flags
 * into that view model's state and dispatches a detail fetch whenever the cart has an order key.
 * Network calls go through request, and failures are shown as toasts.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.OverallActivityEnum
import com.talvilia.business.base.data.model.bean.LongPressShowDishCard
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.StockWarnBean
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class OrderMealViewModel :
    BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    private fun tipStockWarnText(stockWarnList: List<StockWarnBean>) {
        // An empty list shows no toast; otherwise all warnings are joined one per line in a single
        // toast.
        if (stockWarnList.isEmpty()) return

        val tip = StringBuilder()
        for (warnBean in stockWarnList) {
            // Every warning gets a trailing newline, including the last one, so two warnings
            // become first text, newline, second text, newline.
            tip.append(warnBean.warnText).append("\n")
        }

        ToastManager.showToast(tip.toString())
    }

    /**
     * 无活动、无优惠时弹出免单确认框，否则直接进行免单校验
     */
    private fun preCheckFreeOrder() {
        // With no cart in state, nothing happens: no dialog is shown and no check runs.
        val shoppingCar = viewUiState.shoppingCar ?: return
        // The confirm dialog appears only when no activity, overall reduction or discount, manual
        // discount or reduction, gift or zero flag applies; any of these goes straight to the
        // check.
        if (shoppingCar.activityId.isNullOrEmpty() && shoppingCar.overallActivityType != OverallActivityEnum.REDUCTION.type
            && shoppingCar.overallActivityType != OverallActivityEnum.DISCOUNT.type
            && shoppingCar.manualDiscountSalePriceSum == null && shoppingCar.manualReduceSalePriceSum == null && shoppingCar.giveSalePriceSum == null
            && !shoppingCar.zeroFlag
        ) {
            // Only the dialog state is set on this path; freeOrderCheck is not called here.
            setViewUiState(viewUiState.copy(dialogType = OrderMealDialogState.FreeOrderConfirmDialog))
            return
        }

        // This is reached when any activity, discount, reduction, gift or zero flag is present, so
        // the user is not asked to confirm first.
        freeOrderCheck()
    }

    /**
     * This is the single place where cart responses are applied. The two lambdas default to no-ops
     * and let callers adjust the state and the cart before both are published.
     */
    private fun updateShoppingCar(
        shoppingCar: ShoppingCar,
        shoppingCarOperation: (ShoppingCar) -> Unit = { },
        uiStateOperation: (OrderMealViewState) -> Unit = { },
    ) {
        // This records whether the call is a first load. That gates the initial dish selection,
        // the member lookups and the settlement-cancel copy further down.
        var isFirstFetch = false
        // The first update, or one forced by forceInitCount, also starts a separate fetch and
        // clears the flag so later updates skip this branch.
        if (viewUiState.shoppingCar == null || viewUiState.forceInitCount) {
            // The fetch runs in viewModelScope, so this method continues without waiting for it to
            // finish.
            viewModelScope.launch {
                updateShoppingCarFetch(shoppingCar)
            }
            isFirstFetch = true
            setViewUiState(viewUiState.copy(forceInitCount = false))
        }

        // This is read before the new cart is stored, because the incoming cart only replaces the
        // held one in the final setViewUiState.
        val localPlaceList = viewUiState.shoppingCar?.placeOrderDetailList
        // An incoming cart without placeOrderDetailList keeps the list already held in state, so a
        // partial response does not erase placed orders.
        if (localPlaceList != null && shoppingCar!!.placeOrderDetailList == null) {
            shoppingCar!!.placeOrderDetailList = localPlaceList
        }

        // This is the same state object, not a copy; the fields set below mutate it until the
        // final copy on setViewUiState.
        val newViewState = viewUiState

        // 未点菜品在前，已点菜品在后
        val orderedDishList = arrayListOf<OrderDishDetail>()
        // Unordered dishes come first and already-ordered ones after; a dish whose
        // alreadyOrderFlag is null matches neither filter and is left out of the sorted list.
        orderedDishList.addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag == false })
        orderedDishList.addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag == true })
        // For example, dishes A(false), B(true) and C(false) become A, C, B. Selected-dish indexes
        // below refer to this order, not to dishList.
        newViewState.sortedShoppingCarDishList = orderedDishList

        val currentSelectActivityId: String? = shoppingCar.activityId
        // A cart with no activity and no dishes resets auto selection so it can run again when
        // dishes are added.
        if (currentSelectActivityId.isNullOrBlank() && shoppingCar.dishList.isEmpty()) {
            newViewState.autoSelectActivityFinished = false
        }
        // A blank activityId leaves the previously selected activity in place instead of clearing
        // it.
        if (currentSelectActivityId.isNullOrBlank().not()) {
            newViewState.currentSelectedActivityId = shoppingCar.activityId
        }


        if (isFirstFetch) {
            // 初始化选择第一个
            if (newViewState.sortedShoppingCarDishList.isNotEmpty()) {
                // The second element of the index pair is null in every selection this method
                // makes.
                newViewState.shoppingCarDishSelectedIndex = Pair(0, null)
                newViewState.currentSelectDish =
                    newViewState.sortedShoppingCarDishList[0]
                // Dish detail is fetched only when the first dish has a dishId.
                newViewState.currentSelectDish?.dishId?.let { dishId ->
                    autoFetchDishDetail(dishId, newViewState.currentSelectDish)
                }
            }

            // The && binds tighter than ||, so a settlement-cancel state shows the order detail
            // even without an orderPriKey or full-order mode.
            if (shoppingCar!!.orderPriKey != null && viewUiState.isFullOrder
                || viewUiState.isSettlementCancelState
            ) {
                newViewState.rightViewState =
                    OrderMealRightViewState.ShowOrderDetail
            }

            if (shoppingCar.memberPhone != null && !shoppingCar.memberPhone.isNullOrBlank()) {
                // Member info is requested only while none is loaded, so a later forced first load
                // does not fetch it again.
                if (viewUiState.combineMemberInfo == null
                    || viewUiState.combineMemberInfo?.memberInfo == null
                ) {
                    queryCurrentMemberInfo(
                        shoppingCar.memberPhone!!
                    )
                }
            }

            // Coupons, points and activities are loaded only when a member phone is present and
            // the right pane shows order details.
            if (shoppingCar.memberPhone.isNullOrEmpty().not()) {
                if (newViewState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
                    getMemberCouponList()
                    getMemberPointsInfo()
                    getMemberActivityList()
                }
            }

            // Copies the settlement-cancel flag into the order detail view model once per first
            // fetch.
            orderDetailVM.setViewUiState(
                (orderDetailVM.viewUiState as OrderDetailViewState).copy(
                    isSettlementCancelState = viewUiState.isSettlementCancelState
                )
            )
        }


        // Refetches order detail whenever the cart has an order key; the cart id is passed only in
        // full-order mode, otherwise an empty string.
        if (shoppingCar!!.orderPriKey != null) {
            // The order key only decides whether to fetch. The fetch itself is built from
            // full-order mode and shopCarId held in state, not from the incoming cart.
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    viewUiState.isFullOrder,
                    if (viewUiState.isFullOrder) (viewUiState.shopCarId
                        ?: "") else "", false
                )
            )
        }



        //更新选择的菜品
        if (shoppingCar.dishList.isNotEmpty() && viewUiState.shoppingCarDishSelectedIndex?.first != null) {
            // The saved index is kept by position, so after a reorder it can point to a different
            // dish in the new sorted list.
            val dishIndex = viewUiState.shoppingCarDishSelectedIndex!!.first!!
            // The bound is checked against the sorted list, which can be shorter than dishList
            // when some flags are null.
            if (newViewState.sortedShoppingCarDishList.size > dishIndex) {
                if (newViewState.sortedShoppingCarDishList.isNotEmpty() && newViewState.sortedShoppingCarDishList.size > dishIndex) {
                    newViewState.shoppingCarDishSelectedIndex = Pair(dishIndex, null)
                }
                // For example, a saved index of 2 with a sorted list of three keeps the third
                // position selected, now filled from the new list.
                newViewState.currentSelectDish =
                    newViewState.sortedShoppingCarDishList[dishIndex]
                newViewState.currentSelectDish?.dishId?.let { dishId ->
                    autoFetchDishDetail(dishId, newViewState.currentSelectDish)
                }
            } else {
                // A saved index past the end of the new list falls back to the first dish, for
                // example after a dish is removed.
                newViewState.shoppingCarDishSelectedIndex = Pair(0, null)
                // firstOrNull leaves currentSelectDish null when the sorted list is empty. That
                // can happen even with a non-empty dishList if every alreadyOrderFlag is null.
                newViewState.currentSelectDish =
                    newViewState.sortedShoppingCarDishList.firstOrNull()
                newViewState.currentSelectDish?.dishId?.let { dishId ->
                    autoFetchDishDetail(dishId, newViewState.currentSelectDish)
                }
            }
        }

        //更新状态
        orderDetailVM.setViewUiState(
            (orderDetailVM.viewUiState as OrderDetailViewState).copy(
                isShowIsHaveEvent = shoppingCar.dishList.isNotEmpty(),
                platformType = shoppingCar.platformType
            )
        )

        // Both flags are copied from the cart on every update, not only on the first load.
        newViewState.vipFlag = shoppingCar.vipPriceFlag
        newViewState.wholePackFlag = shoppingCar.wholePackFlag


        // Callers' hooks run on the built state and cart before the single setViewUiState that
        // publishes both.
        uiStateOperation(newViewState)
        shoppingCarOperation(shoppingCar)
        // The new cart is attached only in this copy. Until this line, the screen has not received
        // the cart or anything derived from it.
        setViewUiState(newViewState.copy(shoppingCar = shoppingCar))
    }

    /**
     * Returns whether the requested dialog may open; a false result always comes with a toast
     * explaining why.
     */
    private fun preCheckBeforeOpenDialog(dialogState: OrderMealDialogState): Boolean {
        // Only the deposit search dialog has preconditions; every other dialog passes.
        if (dialogState !is OrderMealDialogState.DepositSearchDialog) return true
        // A missing base setting counts as deposits being off, because only an explicit true
        // passes.
        if (UserManager.getBaseSetting()?.checkDeposit != true) {
            ToastManager.showToast("请在手机App端经营参数设置打开订金业务后再使用。")
            return false
        }
        // Only one deposit payment is allowed per order, so a second deposit search is refused.
        if (orderDetailVM.viewUiState.orderDetail.hasDepositPay()) {
            ToastManager.showToast("您已经有一笔订金支付，请撤销后再使用订金。")
            return false
        }
        return true
    }


    /**
     * 弹窗-沽清
     */
    fun showQuickSelloutDialog(dish: MenuDish) {
        // The sellout dialog opens only after the fetch succeeds. On failure a toast shows the
        // error message, or an empty string when none is given.
        request(
            viewModel = this@OrderMealViewModel,
            request = {
                showQuickSelloutDialogFetch(dish.dishId)
            },
            onSuccess = {
                val combineDishData = LongPressShowDishCard(
                    -1,
                    dish,
                    dish.sizeId,
                    dish.dishVipList,
                    null,
                    false
                )
                dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.SelloutDialog(
                            combineDishData
                        )
                    )
                )
            },
            onError = {
                ToastManager.showToast(it.errorMsg ?: "")
            },
            showLoading = true
        )

    }

    /**
     * 统一处理“点击加号”前的业务流程判定
     */
    fun preHandleAddDishClick(dish: MenuDish) {
        // The take-number check applies only outside full-order mode, and only when the global
        // setting forces a number.
        if (viewUiState.isFullOrder.not()) {
            if (GlobalSettingManager.getQuickMealInputNumberForced()) {
                // A non-null but empty takeNo means a number is still required, so the input
                // dialog opens and the add is stopped; a null takeNo skips this.
                if (viewUiState.shoppingCar?.takeNo != null && viewUiState.shoppingCar?.takeNo.isNullOrEmpty()) {
                    dispatch(
                        OrderMealViewIntent.ShowDialog(
                            OrderMealDialogState.MenuNumberInputDialog
                        )
                    )
                    return
                }
            }
        }
        when {
            // Items with itemType 1 cannot be added from here and are ignored.
            dish.itemType == 1 -> {
                return
            }

            // Type 2 dishes and dishes needing choices load details first instead of adding
            // directly.
            dish.type == 2 -> {
                // The when branches are tried in order, so a type 2 dish comes here even if it
                // also needs choices or is weighed.
                dispatch(
                    OrderMealViewIntent.GetDishDetailBeforeAddDish(
                        dish.dishId,
                        dish.mainSizeId ?: ""
                    )
                )
            }

            (dish.chooseDetailFlag) -> {
                // Only dishes that are not type 2 reach this branch; it dispatches the same
                // detail-first intent.
                dispatch(
                    OrderMealViewIntent.GetDishDetailBeforeAddDish(
                        dish.dishId,
                        dish.mainSizeId ?: ""
                    )
                )
            }

            // 称重判定
            dish.weighDishFlag -> {
                // A missing main size id is sent as an empty string.
                val updateX = dish.mainSizeId ?: ""
                // Weighed dishes open the weighing dialog instead of being added, but only when no
                // earlier branch matched.
                dispatch(
                    OrderMealViewIntent.ShowDialog(
                        OrderMealDialogState.WeighDishDialog(
                            1,
                            null,
                            dish,
                            null,
                            arrayListOf(),
                            updateX,
                        )
                    )
                )
            }

            // 默认直接加菜
            else -> {
                val updateX = dish.mainSizeId ?: ""
                // Adds the dish's minimum quantity with no extra options.
                dispatch(
                    OrderMealViewIntent.AddDish(
                        updateX,
                        ArrayList(),
                        dishId = dish.dishId,
                        num = dish.minNum,
                        dishListVM = dishListVM
                    )
                )
            }
        }
    }

    /**
     * Loads a full cart by id and passes it to updateShoppingCar with no hooks. When no cart is
     * held yet, that call takes its first-load path.
     */
    private fun getFullShoppingCar(shopCarId: String) {
        request(
            viewModel = this@OrderMealViewModel,
            request = {
                getFullShoppingCarFetch(shopCarId)
            },
            onSuccess = {
                updateShoppingCar(it)
            },
            onError = {
                ToastManager.showToast(it.errorMsg ?: "")
            }
        )
    }

}
