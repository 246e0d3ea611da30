/*
 * Applies a newly received shopping cart to the order-meal screen state, and checks whether a
 * dialog may be opened. updateShoppingCar first changes fields on the current viewUiState in place
 * and runs the caller's callbacks. It then publishes a copy that holds the new cart and mirrors
 * that cart into orderDetailVM, the saved offline cart and GlobalStateManager. On first load it
 * also sends dish counts to dishListVM, picks the selected dish and the right-hand panel, and
 * loads member data. preCheckBeforeOpenDialog shows a toast and returns false when a deposit
 * dialog cannot open.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    /**
     * The default uiStateOperation only sets isEmpty to true and never sets it back to false.
     * uiStateOperation runs before shoppingCarOperation, and both run before the cart is
     * published. Passing false for needRefreshOrderDetail skips updateOrderDetailIfNeed.
     */
    private fun updateShoppingCar(shoppingCar: ShoppingCar,
                                  shoppingCarOperation: (ShoppingCar) -> Unit = {},
                                  uiStateOperation: (OrderMealViewState) -> Unit = { uiState ->
                                      if (uiState.sortedShoppingCarDishList.isEmpty()) {
                                          uiState.isEmpty = true
                                      }
                                  },
                                  needRefreshOrderDetail: Boolean = true) {
        var isFirstInitShoppingCar = false
        // First load means there is no cart yet or forceInitCount is set. The count dispatch waits
        // 100 ms inside a coroutine, so it runs after this synchronous method has already
        // published the cart.
        if (viewUiState.shoppingCar == null || viewUiState.forceInitCount) {
            viewModelScope.launch {
                delay(100)
                dishListVM.dispatch(DishMenuViewIntent.InitDishesCount(shoppingCar.dishList))
            }
            isFirstInitShoppingCar = true
            setViewUiState(viewUiState.copy(forceChangeTable = false))
        }
        //新购物车没有下单明细时沿用原购物车的下单明细
        viewUiState.shoppingCar?.placeOrderDetailList?.run {
            if (shoppingCar.placeOrderDetailList == null) {
                shoppingCar.placeOrderDetailList = this
            }
        }
        // Dishes not yet ordered come first and ordered ones follow, each group in cart order; for
        // example, [A ordered, B new, C ordered] becomes [B, A, C]. The two filters split
        // dishList, so this list always has the same size as dishList, which the index checks
        // below rely on.
        viewUiState.sortedShoppingCarDishList = ArrayList<OrderDishDetail>().apply {
            addAll(shoppingCar.dishList.filter { !it.alreadyOrderFlag })
            addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag })
        }
        // A cart with no activity and no dishes lets automatic activity selection run again.
        if (shoppingCar.activityId.isNullOrBlank() && shoppingCar.dishList.isNullOrEmpty()) {
            viewUiState.autoSelectActivityFinished = false
        }
        if (!shoppingCar.activityId.isNullOrBlank()) {
            viewUiState.currentSelectedActivityId = shoppingCar.activityId
        }
        if (isFirstInitShoppingCar) {
            if (viewUiState.sortedShoppingCarDishList.isNotEmpty()) {
                viewUiState.shoppingCarDishSelectedIndex = 0 to null
                viewUiState.currentSelectDish = viewUiState.sortedShoppingCarDishList.first()
                viewUiState.currentSelectDish?.let { dish ->
                    dish.dishId?.let { dishId -> autoFetchDishDetail(dishId, dish) }
                }
            }
            //更改右侧的展示页
            if ((shoppingCar.orderPriKey != null && this@OrderMealViewModel.viewUiState.isFullOrder) || this@OrderMealViewModel.viewUiState.isSettlementCancelState) {
                if ((this@OrderMealViewModel.viewUiState.isFullOrder && !this@OrderMealViewModel.viewUiState.isSettlementCancelState) &&
                    this@OrderMealViewModel.viewUiState.combineFullOrderData.firstJudgePlaceOrderLayout) {
                    this@OrderMealViewModel.viewUiState.combineFullOrderData.firstJudgePlaceOrderLayout = false
                    if (viewUiState.sortedShoppingCarDishList.any { !it.alreadyOrderFlag }) {
                        viewUiState.rightViewState = OrderMealRightViewState.AddDish
                    } else {
                        viewUiState.rightViewState = OrderMealRightViewState.ShowOrderDetail
                    }
                } else {
                    viewUiState.rightViewState = OrderMealRightViewState.ShowOrderDetail
                }
            }
            // Member info is looked up only when a phone is present and no member info is loaded;
            // the card number falls back to an empty string.
            if (!shoppingCar.memberPhone.isNullOrBlank() && this@OrderMealViewModel.viewUiState.combineMemberInfo?.memberInfo == null) {
                queryCurrentMemberInfo(shoppingCar.memberPhone!!, shoppingCar.memberShipInfo?.membershipCardNo ?: "")
            }
            //查询会员信息
            if (!shoppingCar.memberPhone.isNullOrEmpty() && viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
                getMemberCouponList()
                getMemberPointsInfo()
                getMemberActivityList()
            }
            orderDetailVM.setViewUiState(orderDetailVM.viewUiState.copy(isRefundInfoVisible = this@OrderMealViewModel.viewUiState.isSettlementCancelState))
        }
        //保持已选中的菜品，序号超出范围时选中第一个菜品
        if (shoppingCar.dishList.isNotEmpty()) {
            // A saved index that is still inside the cart stays selected, and its dish detail is
            // fetched again. For example, index 3 with two dishes falls back to 0. The second
            // element of the pair is always reset to null.
            viewUiState.shoppingCarDishSelectedIndex?.first?.run {
                if (shoppingCar.dishList.size > this) {
                    if (viewUiState.sortedShoppingCarDishList.isNotEmpty() && (viewUiState.sortedShoppingCarDishList.size > this)) {
                        viewUiState.shoppingCarDishSelectedIndex = this to null
                    }
                    viewUiState.currentSelectDish = viewUiState.sortedShoppingCarDishList[this]
                    viewUiState.currentSelectDish?.let { dish ->
                        dish.dishId?.run { autoFetchDishDetail(this, dish) }
                    }
                } else {
                    viewUiState.shoppingCarDishSelectedIndex = 0 to null
                    viewUiState.currentSelectDish = viewUiState.sortedShoppingCarDishList[0]
                    viewUiState.currentSelectDish?.let { dish ->
                        dish.dishId?.run { autoFetchDishDetail(this, dish) }
                    }
                }
            }
        }
        // The order number is visible only when the cart has dishes.
        orderDetailVM.setViewUiState(orderDetailVM.viewUiState.copy(isOrderNumVisible = shoppingCar.dishList.isNotEmpty(), settlementType = shoppingCar.platformType))
        viewUiState.vipFlag = shoppingCar.vipPriceFlag
        viewUiState.wholePackFlag = shoppingCar.wholePackFlag
        uiStateOperation(viewUiState)
        shoppingCarOperation(shoppingCar)
        // The copy keeps all fields changed above on the old state object and adds the new cart.
        setViewUiState(viewUiState.copy(shoppingCar = shoppingCar))
        // 如果是离线订单,需要刷新保存的离线订单数据
        if (viewUiState.offLineState.value) {
            // Runs on the IO dispatcher and reads the cart from state when the coroutine runs, not
            // when it was launched.
            viewModelScope.launch(Dispatchers.IO) {
                val shopCar = viewUiState.shoppingCar
                shopCar?.let { ShopCarUtil.saveCurrentFastShopCar(it) }
            }
        }
        orderDetailVM.setViewUiState(orderDetailVM.viewUiState.copy(deskTable = viewUiState.shoppingCar, shopCarId = viewUiState.shopCarId
                ?: ""))
        if (needRefreshOrderDetail) {
            updateOrderDetailIfNeed()
        }
        // The shared global cart is updated last, after all screen state is set.
        GlobalStateManager.state.shopCar = shoppingCar
    }

    /**
     * Returning true allows the dialog to open. Deposit search needs deposits enabled in base
     * settings, where missing settings count as disabled, and no deposit already paid on the
     * order. Each failure shows a toast and returns false. All other dialog states pass.
     */
    private fun preCheckBeforeOpenDialog(dialogState: OrderMealDialogState): Boolean {
        when (dialogState) {
            is OrderMealDialogState.DepositSearchDialog -> {
                if (UserManager.getBaseSetting()?.checkDeposit != true) {
                    ToastManager.showToast("请在手机App端经营参数设置打开订金业务后再使用。")
                    return false
                }
                if (orderDetailVM.viewUiState.orderDetail.hasDepositPay()) {
                    ToastManager.showToast("您已经有一笔订金支付，请撤销后再使用订金。")
                    return false
                }
            }

            else -> {
            }
        }
        return true
    }

}
