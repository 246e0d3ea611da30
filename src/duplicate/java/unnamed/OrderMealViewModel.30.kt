/*
 * Runs shopping-car operations against the repository, always keyed by currentShopCarId. Every
 * call's Result goes through onActionResult. On success, a handler either merges the returned
 * ShoppingCar through updateShoppingCar, or sets viewUiState.dialogState directly to open a
 * dialog. The patch lambda passed to updateShoppingCar adjusts the view state. Handlers often
 * follow up with updateOrderDetailIfNeed, or dispatch to dishListVM and orderDetailVM so those
 * view models follow the car. Every handler here passes an empty onError, so failures end silently
 * after conversion to AppException.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.AppException
import com.talvilia.views.toast.ToastManager

// Request handlers for member logout, member and overall activities, deposits, take numbers,
// free orders, N-discount details and credit customer queries.
// The following members are declared elsewhere in this class:
//   internal val dishListVM: DishMenuViewModel
//   internal val orderDetailVM: OrderDetailViewModel
//   private fun getMemberActivityList()
//   fun getMemberPointsInfo(z: Boolean = false)
//   fun getMemberCouponList(list: ArrayList<*>? = null, integer: Int? = null, type: CouponQueryType? = null)
//   private fun clearUICache()
//   private fun updateOrderDetailIfNeed()
//   fun getFastShoppingCar(s: String? = null)
//   fun updateShoppingCar(car: ShoppingCar, function: ((OrderMealViewState) -> Unit)? = null, function1: ((OrderMealViewState) -> Unit)? = null)
class OrderMealViewModel(
    private val dataRepository: OrderMealDataRepository
) : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    // =========================================================
    // 内部通用回调工具：拆解 Result，分别交给成功和失败回调
    // =========================================================
    internal inline fun <T> onActionResult(
        result: Result<T>,
        crossinline onSuccess: (T) -> Unit,
        crossinline onError: (AppException) -> Unit = {}
    ) {
        // The repository call has already run by the time its Result arrives here. This helper
        // only routes the value: onSuccess gets the unwrapped value, or onError gets the failure.
        result.onSuccess { v ->
            onSuccess(v)
        }.onFailure {
            // Throwables that are not AppException are wrapped in AppException.UnknownException,
            // so onError always receives one exception type.
            val exception = when (it) {
                is AppException -> it
                else -> AppException.UnknownException(it)
            }
            onError(exception)
        }
    }

    /**
     * Sends the inverse of memberActivity.selected to the server, so each call toggles the
     * activity. The local entry at index is then flipped to match.
     */
    private fun selectMemberActivity(
        index: Int,
        memberActivity: MemberActivity
    ) = onActionResult(
        dataRepository.selectMemberActivity(
            currentShopCarId,
            activityId = memberActivity.activityId, selected = !memberActivity.selected
        ),
        onSuccess = { shoppingCar ->
            updateShoppingCar(shoppingCar) {
                // The local flag is flipped only when the list exists and index is below its size.
                // Otherwise the server car is still merged, but the cached entry keeps its old
                // value.
                it.combineMemberInfo?.memberActivityList?.let { activityList ->
                    if (activityList.isNotEmpty() && activityList.size > index) {
                        it.combineMemberInfo?.memberActivityList!![index].selected =
                            !memberActivity.selected
                        // Inverting this boolean makes the field change on every successful
                        // toggle, whatever its previous value.
                        it.tempHelpListRefresh = !it.tempHelpListRefresh
                    }
                }
            }
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    viewUiState.isFullOrder
                )
            )
            getMemberCouponList()
            getMemberPointsInfo()
        },
        onError = { }
    )

    /**
     * Opens the deposit dialog by dispatching a ShowDialog intent, rather than assigning
     * dialogState as most handlers here do.
     */
    private fun getDepositDetail(depositId: String) = onActionResult(
        dataRepository.getDepositDetail(depositId),
        onSuccess = {
            dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.DepositDetailDialog(it)))
        },
        onError = { }
    )

    /**
     * Stores the take number on the current car and merges the car the server returns.
     */
    internal fun saveTakeNo(takeNo: String) {
        onActionResult(dataRepository.saveOrderTakeNo(currentShopCarId, takeNo),
            onSuccess = { updateShoppingCar(it) },
            onError = { })
    }

    /**
     * The placed-order list is read from the old car before anything is replaced. Red points are
     * then cleared by comparing that old list with the dish list of the returned, emptied car. The
     * local UI cache is cleared before the new car is merged.
     */
    internal fun clearShoppingCar() {
        onActionResult(dataRepository.clearShoppingCar(currentShopCarId),
            onSuccess = {
                val existingPlaceOrderDetailList =
                    viewUiState.shoppingCar?.placeOrderDetailList // 缓存点餐记录

                // 清除菜单红点
                dishListVM.dispatch(
                    DishMenuViewIntent.ClearRedPoints(
                        existingPlaceOrderDetailList, it.dishList,
                        viewUiState.isFullOrder
                    )
                )
                viewUiState.copy(
                    shoppingCar = ShoppingCar(
                        placeOrderDetailList = existingPlaceOrderDetailList
                    )
                )

                // 清空本地 UI 缓存
                clearUICache()

                updateShoppingCar(it)
            },
            onError = { }
        )
    }


    /**
     * After cancelling a free order, the returned car is merged first, then the order detail is
     * refreshed if needed.
     */
    private fun freeOrderCancel() = onActionResult(
        dataRepository.cancelFreeOrder(currentShopCarId),
        onSuccess = { updateShoppingCar(it); updateOrderDetailIfNeed() },
        onError = { }
    )

    /**
     * Chooses one of two dialogs from the check result. For example, a null or empty
     * discountInfoList gives FreeOrderConfirmDialog, while a list of two discounts gives
     * FreeOrderConflictDialog holding those two. The empty-list fallback only satisfies the
     * nullable type.
     */
    internal fun freeOrderCheck() {
        onActionResult(dataRepository.checkFreeOrder(currentShopCarId),
            onSuccess = { result ->
                // 有优惠信息时弹出冲突弹窗，否则弹出免单确认弹窗
                val needCheckDiscount = !result.discountInfoList.isNullOrEmpty()

                viewUiState = viewUiState.copy(
                    dialogState = if (needCheckDiscount) {
                        // 有优惠冲突，弹出冲突弹窗
                        OrderMealDialogState.FreeOrderConflictDialog(result.discountInfoList ?: arrayListOf())
                    } else {
                        // 没有优惠冲突，弹出免单确认弹窗
                        OrderMealDialogState.FreeOrderConfirmDialog
                    }
                )
            },
            onError = { }
        )
    }
    /**
     * The customer phone is sent as memberPhone. For a quick order (isFullOrder false), the view
     * reloads the fast car, clears the UI cache and shows a toast. For a full order, it navigates
     * back instead.
     */
    private fun freeOrderConfirm(customerTel: String) = onActionResult(
        dataRepository.confirmFreeOrder(currentShopCarId, memberPhone = customerTel),
        onSuccess = {
            if (!viewUiState.isFullOrder) {
                getFastShoppingCar(); clearUICache(); ToastManager.showToast("收款成功！菜品已经下单到厨房")
            } else {
                // The event's first argument is 0 when the auto-clean table switch is on and 3
                // otherwise. A missing car id becomes an empty string and a missing head count
                // becomes 0.
                FSNavigatorManager.navigator.goBackWith(
                    TableStateEvent(
                        if (UserManager.baseSetting?.autoCleanTableSwitch == true) 0 else 3,
                        viewUiState.shopCarId ?: "",
                        0,
                        viewUiState.combineFullOrderData?.humanCount ?: 0
                    )
                )
            }
        },
        onError = { }
    )

    /**
     * A null activityId is sent as an empty string.
     */
    private fun selectOverallActivity(overAllActivity: OverallActivity) = onActionResult(
        dataRepository.selectOverallActivity(currentShopCarId, overAllActivity.activityId ?: ""),
        onSuccess = {
            updateShoppingCar(it) {
                // The state is marked as holding an overall activity and any open dialog is
                // closed. The order detail refresh follows the car merge.
                it.containsOverAllActivity = true; it.dialogState = OrderMealDialogState.Dismiss
            }; updateOrderDetailIfNeed()
        },
        onError = { })

    /**
     * Only a trial: the car is not changed. The trial data is stored and the whole-order discount
     * operation dialog opens to show it.
     */
    private fun trialSelectOverallActivity(activityId: String) = onActionResult(
        dataRepository.trialSelectOverallActivity(currentShopCarId, activityId),
        onSuccess = { trialData ->
            viewUiState = viewUiState.copy(
                trialOverallInfo = trialData,
                dialogState = OrderMealDialogState.MealOperationDialog(
                    "OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT"
                )
            )
        },
        onError = { })

    /**
     * Clears the overall-activity flag on the merged state, then refreshes the order detail if
     * needed.
     */
    private fun overAllCancel() = onActionResult(
        dataRepository.cancelOverallActivity(currentShopCarId),
        onSuccess = { updateShoppingCar(it) { it.containsOverAllActivity = false }; updateOrderDetailIfNeed() },
        onError = { }
    )

    /**
     * The dish's activity name and id default to empty strings. They are stamped onto the returned
     * detail before the dialog opens.
     */
    private fun getNDiscountDetail(dish: DetailTypeDish) {
        val activityName = dish.activityName ?: ""
        val activityId = dish.activityId ?: ""
        // The limit flag is the same for every dish. With sumLimit 3 and chosen counts 1 and 2,
        // the sum of 3 flags all dishes. With counts 1 and 1, the sum of 2 flags none.
        onActionResult(
            dataRepository.getNDiscountDetail(activityId, dish.dishId ?: ""),
            onSuccess = { detail ->
                detail.activityName = activityName
                detail.activityId = activityId
                // 已选数量达到上限时，标记所有菜品超出限制
                val currentSum = detail.dishList.sumOf { it.chooseCount }
                detail.dishList.forEach { it.overSumLimit = currentSum >= detail.sumLimit }
                viewUiState = viewUiState.copy(
                    dialogState = OrderMealDialogState.NDiscountDetailDialog(detail)
                )
            },
            onError = { }
        )
    }

    /**
     * An empty deposit list only shows a toast. Otherwise the dialog opens with the deposits and
     * an amount.
     */
    private fun queryDepositsList() = onActionResult(
        dataRepository.queryDepositsList(currentShopCarId),
        onSuccess = { deposits ->
            if (deposits.isEmpty()) {
                // The amount is the order's remainAmount, then the car amount, then 0. For
                // example, a null remainAmount and a car amount of 120 give 120.
                ToastManager.showToast("未找到有效订金单。")
            } else {
                // 优先使用订单剩余金额，没有时使用购物车金额
                val remainAmount = (orderDetailVM.viewUiState.orderDetail.remainAmount
                    ?: viewUiState.shoppingCar?.amount) ?: 0
                viewUiState = viewUiState.copy(
                    dialogState = OrderMealDialogState.DepositConfirmDialog(deposits, remainAmount)
                )
            }
        },
        onError = { }
    )

    /**
     * A null result skips the dialog and shows the toast. An empty non-null list opens the search
     * dialog with no entries and also shows the toast.
     */
    private fun queryOnCreditCustomers(keyword: String) = onActionResult(
        dataRepository.queryOnCreditList(keyword),
        onSuccess = { customers ->
            customers?.let {
                viewUiState = viewUiState.copy(
                    dialogState = OrderMealDialogState.OnCreditSearchDialog(it)
                )
            }
            if (customers.isNullOrEmpty()) ToastManager.showToast("未查询到对应的手机号或姓名")
        },
        onError = { }
    )

    /**
     * Resets the auto-select markers on the merged state. When the returned car carries a member
     * phone, member activities and coupons are reloaded from inside the patch lambda. The order
     * detail refresh comes last.
     */
    private fun clearActivity(activityId: String) = onActionResult(
        dataRepository.clearShoppingCarActivity(currentShopCarId, activityId),
        onSuccess = { shoppingCar -> updateShoppingCar(shoppingCar) { it.autoSelectActivityFinished = true; it.currentSelectedActivityId = ""; if (!shoppingCar.memberPhone.isNullOrBlank()) { getMemberActivityList(); getMemberCouponList() } }; updateOrderDetailIfNeed() },
        onError = { }
    )

    /**
     * Drops member info, closes dialogs and hides both member pay views. The right pane becomes
     * the order detail when the returned car has dishes, and the add-dish view when it is empty.
     */
    private fun memberLogout() =
        onActionResult(dataRepository.logoutMember(currentShopCarId), onSuccess = { shoppingcar ->
            updateShoppingCar(shoppingcar) {
                it.combineMemberInfo = null; it.dialogState = OrderMealDialogState.Dismiss; it.showMemberPayView =
                    Pair(false, false); it.rightViewState =
                    if (shoppingcar.dishList.isNotEmpty()) OrderMealRightViewState.ShowOrderDetail else OrderMealRightViewState.AddDish
            }; updateOrderDetailIfNeed()
        }, onError = { })

}
