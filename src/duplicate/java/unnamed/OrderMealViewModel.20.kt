/*
 * Applies the results of order-meal page operations to this view model's state: free-order
 * confirmation, whole-order and per-item activities, N-item discounts, deposits, on-credit
 * customer search and the table's cart. Success handlers either copy viewUiState with a new
 * dialogState or pass a new cart to updateShoppingCar, whose updateState lambda edits fields on
 * the state. Several handlers then start more work by dispatching to orderDetailVM or dishListVM,
 * or by reloading member activities, coupons, available activities, the table cart or the temp
 * order number. One result can therefore set off a chain of further loads. The error handlers all
 * have empty bodies.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConfirmBean
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.TrialOverallInfo
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.views.toast.ToastManager

/**
 * # OrderMealViewModel (点餐页 ViewModel)
 */
@StabilityInferred(parameters = 0)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * 免单确认成功：非整单时刷新本桌购物车，整单时带着桌台状态返回，需要时提交打印任务
     *
     * @param it 免单确认结果
     */
    private fun onFreeOrderConfirmed(it: FreeOrderConfirmBean) {
        // Not a whole-order: the fast cart state is reset before the cart is reloaded below.
        if (viewUiState.isFullOrder().not()) {//本桌点
            ShopCarUtil.resetFastShopCarState()
            // When offline, the current order is synced through the order-detail VM. When online,
            // the offline flag is recomputed and becomes true only if local data mode is on and
            // forceSwitchOnline is false.
            if (viewUiState.offLineState.value == true) {//当前是离线的话，直接同步数据
                orderDetailVM
                    .dispatch(OrderDetailViewIntent.SyncCurrentOrder)
            } else {
                viewUiState.offLineState.value =
                    ShopCarUtil.checkLocalDataMode() && !ShopCarUtil.forceSwitchOnline
            }
            // The cart is reloaded first, then the UI cache is cleared, then the success toast is
            // shown.
            getFastShoppingCar()
            clearUICache()
            ToastManager.showToast("收款成功！菜品已经下单到厨房")
        } else {
            // Whole-order: the screen goes back with a TableStateEvent. happenState is 0 when
            // autoCleanTableSwitch is true and 3 otherwise. A null shopCarId becomes "" and a null
            // humanCount becomes 0.
            FSNavigatorManager.navigator.goBackWith(
                TableStateEvent(
                    happenState = if (UserManager.baseSetting?.autoCleanTableSwitch == true) 0 else 3,
                    shopCarId = viewUiState.shopCarId ?: "",
                    uiChangedValue = 0,
                    peopleCount = viewUiState.combineFullOrderData?.humanCount ?: 0
                )
            )
        }
        // This flag is cleared in both branches, before any print tasks are queued.
        viewUiState.autoSelectActivityFinished = false
        // Printer task ids are queued as strings. The !! throws if shouldPrint() is true while
        // printerTaskIds is null.
        if (it.shouldPrint()) PrintTaskManager.getInstance().addTasks(it.printerTaskIds!!.map { id ->
            id.toString()
        })
    }
    
    private fun onFreeOrderConfirmError(it: AppException) {
    
    }
    
    /**
     * 整单活动选中后更新购物车，并在未显示订单详情时拉取订单详情
     *
     * @param shoppingCar ShoppingCar 最新的购物车
     */
    private fun onOverallActivitySelected(shoppingCar: ShoppingCar) {
        // The lambda marks the cart as holding a whole-order activity and closes the open dialog
        // in the same state update.
        updateShoppingCar(shoppingCar, updateState = {
            containsOverAllActivity = true
            dialogState = OrderMealDialogState.Dismiss
        })
        // Order detail is fetched only when the right panel is not already showing it. The fetch
        // uses the state's current cart and shopCarId, with "" standing in for a null id.
        if ((viewUiState as OrderMealViewState).rightViewState != OrderMealRightViewState.ShowOrderDetail) {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    (viewUiState as OrderMealViewState).isFullOrder(),
                    (viewUiState as OrderMealViewState).shopCarId ?: "",
                    (viewUiState as OrderMealViewState).shoppingCar, false
                )
            )
        }
    }
    
    private fun onOverallActivitySelectError(it: AppException) {
    
    }
    
    /**
     * 整单活动试算完成，弹出整单优惠操作框
     *
     * @param trialOverall 试算结果
     */
    private fun onTrialOverallActivitySelected(trialOverall: TrialOverallInfo) {
        // The dialog is opened with the whole-order discount operation type, and the trial result
        // is stored alongside it for that dialog.
        viewUiState = viewUiState.copy(
            dialogState = OrderMealDialogState.MealOperationDialog("OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT"),
            trialOverallSaleInfo = trialOverall
        )
    }
    
    private fun onTrialOverallActivityError(it: AppException) {
    
    }
    
    /**
     * 整单活动取消后更新购物车
     *
     * @param shoppingCar ShoppingCar 最新的购物车
     */
    private fun onOverallActivityCancelled(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar, updateState = {
            containsOverAllActivity = false
        })
    }
    
    private fun onOverallActivityCancelError(it: AppException) {
    
    }
    
    /**
     * N件折扣详情加载完成：补全活动信息，标记是否已达数量上限，并弹出详情框
     *
     * @param activityName 活动名称
     * @param activityId 活动 id
     * @param itOuter 活动详情
     */
    private fun onNDiscountDetailLoaded(
        activityName: String, activityId: String, itOuter: NDiscountDetail
    ) {
        itOuter.activityName = activityName
        itOuter.activityId = activityId
        // The limit is checked against the total chosen count, not per dish, so every dish gets
        // the same flag. Example: counts 1 and 2 give a sum of 3. With sumLimit 3 both dishes get
        // true; with sumLimit 4 both get false.
        val currentSum = itOuter.dishList.sumOf { it.chooseCount }
        itOuter.dishList.forEach {
            it.overSumLimit = currentSum >= itOuter.sumLimit
        }
        viewUiState = viewUiState.copy(
            dialogState = OrderMealDialogState.NDiscountDetailDialog(itOuter)
        )
    }
    
    private fun onNDiscountDetailError(it: AppException) {
    
    }
    
    private fun onNDiscountDishUpdateError(it: AppException) {
    
    }
    
    /**
     * 订金单列表加载完成，为空时提示，否则弹出订金确认框
     *
     * @param depositList 订金单列表
     */
    private fun onDepositsListLoaded(depositList: ArrayList<Deposit>) {
        if (depositList.isEmpty()) {
            ToastManager.showToast("未找到有效订金单。")
        } else {
            // The amount falls back in order: the order detail's remainAmount, then the cart
            // amount, then 0. Example: remainAmount null and cart amount 2500 give 2500.
            val consumeAmount =
                orderDetailVM.viewUiState.orderDetail.remainAmount ?: (viewUiState.shoppingCar?.amount
                ?: 0)
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.DepositConfirmDialog(
                    depositList = depositList,
                    consumeAmount = consumeAmount
                )
            )
        }
    }
    
    private fun onDepositsListError(it: AppException) {
    
    }
    
    /**
     * 弹出退订金对话框
     *
     * @param deposit 订金单
     * @param consumeAmount 消费金额
     * @param refundTypeList 退款方式列表
     */
    private fun showRefundDepositDialog(
        deposit: Deposit?,
        consumeAmount: Int,
        refundTypeList: ArrayList<*>
    ) {
        // The refund type list is star-projected and passed through unchanged. Deposit may be
        // null.
        viewUiState = viewUiState.copy(
            dialogState = OrderMealDialogState.RefundDepositDialog(
                deposit = deposit,
                consumeAmount = consumeAmount,
                refundTypeList = refundTypeList
            )
        )
    }
    
    private fun onRefundTypeListError(it: AppException) {
    
    }
    
    /**
     * 挂账客户查询完成，有结果时弹出选择框，无结果时提示
     *
     * @param customerList 客户列表
     */
    private fun onCreditCustomersLoaded(customerList: ArrayList<*>?) {
        // Any non-null list opens the search dialog, even an empty one. An empty list therefore
        // both opens the dialog and shows the toast below, while a null list only shows the toast.
        customerList?.apply {
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.OnCreditSearchDialog(this)
            )
        }
        if (customerList.isNullOrEmpty()) ToastManager.showToast("未查询到对应的手机号或姓名")
    }
    
    private fun onCreditCustomersError(it: AppException) {
    
    }
    
    /**
     * 清除活动后更新购物车，有会员时重新拉取会员活动和优惠券
     *
     * @param shoppingCar 最新的购物车
     */
    private fun onActivityCleared(shoppingCar: ShoppingCar) {
        // Clearing sets autoSelectActivityFinished to true and empties the selected activity id.
        // Member activities and coupons reload only when memberPhone is non-null and not blank.
        updateShoppingCar(shoppingCar, updateState = {
            autoSelectActivityFinished = true
            currentSelectedActivityId = ""
            shoppingCar.memberPhone?.let {
                if (!it.isNullOrBlank()) {
                    getMemberActivityList()
                    getMemberCouponList()
                }
            }
        })
    }
    
    private fun onActivityClearError(it: AppException) {
    
    }
    
    /**
     * 选中活动后更新购物车，有会员时重新拉取会员活动和优惠券，并在未显示订单详情时拉取订单详情
     *
     * @param isAutoSelect 是否为自动选中
     * @param activityId 活动 id
     * @param shoppingCar 最新的购物车
     */
    private fun onActivitySelected(isAutoSelect: Boolean, activityId: String, shoppingCar: ShoppingCar) {
        // An automatic selection marks auto-select as finished; a manual one leaves the flag as it
        // was. The member reload has the same phone check as onActivityCleared.
        updateShoppingCar(shoppingCar, updateState = {
            if (isAutoSelect) autoSelectActivityFinished = true
            currentSelectedActivityId = activityId
            shoppingCar.memberPhone?.let {
                if (!it.isNullOrBlank()) {
                    getMemberActivityList()
                    getMemberCouponList()
                }
            }
        })
        // Same rule as in onOverallActivitySelected: order detail is fetched only when the right
        // panel is not already showing it.
        if ((viewUiState as OrderMealViewState).rightViewState != OrderMealRightViewState.ShowOrderDetail) {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    (viewUiState as OrderMealViewState).isFullOrder(),
                    (viewUiState as OrderMealViewState).shopCarId ?: "",
                    (viewUiState as OrderMealViewState).shoppingCar, false
                )
            )
        }
    }
    
    private fun onActivitySelectError(it: AppException) {
    
    }
    
    /**
     * 本桌购物车加载完成：更新购物车，有菜品时拉取可用活动，否则清除菜单红点，最后刷新临时单号
     *
     * @param shouldRefreshOrderDetail 是否刷新订单详情
     * @param shoppingCar 最新的购物车
     */
    private fun onFastShoppingCarLoaded(
        shouldRefreshOrderDetail: Boolean,
        shoppingCar: ShoppingCar
    ) {
        // An empty cart clears the selected dish and its index, so no stale selection points into
        // an empty list. shouldRefreshOrderDetail is passed through to updateShoppingCar.
        updateShoppingCar(shoppingCar,
            updateState = {
                if (shoppingCar.dishList.isEmpty()) {
                    currentSelectDish = null
                    shoppingCarDishSelectedIndex = null
                }
            }, shouldRefreshOrderDetail = shouldRefreshOrderDetail
        )
        // A cart with dishes triggers a fetch of available activities; an empty cart clears the
        // menu red points instead.
        if (shoppingCar.dishList.isNotEmpty())
            getAvailableActivities()
        else dishListVM.dispatch(DishMenuViewIntent.ClearRedPoints())
        
        // The temp order number is refreshed whether the cart is empty or not.
        getTempOrderNum()
    }
    
    private fun onFastShoppingCarError(it: AppException) {
    
    }
}
