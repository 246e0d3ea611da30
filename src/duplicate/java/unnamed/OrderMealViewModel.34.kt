/*
 * Applies the results of order-meal requests to the immutable viewUiState, either through copy or
 * through the updateShoppingCar lambda. Some handlers start further loads. A full cart that comes
 * back empty calls getMustDishList, and that response may call getFullShoppingCar again. A shared
 * table or a pre-order that stays on screen also reloads the full cart. The handlers also write
 * into dishListVM and orderDetailVM, and the dish-status handlers change the selected dish's
 * dishMake and turn batch mode off when it is on.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.table.ShareTableReturnBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.AppException
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import java.math.BigDecimal

// This file holds one section of the OrderMealViewModel class. It covers the
// result and error callbacks for the order meal actions: loading the full
// shopping cart, placing and printing orders, service fees, must-order dishes,
// dish status changes, table operations, member lookup and dish transfers.
// Members used here but declared in other parts of the class:
//   internal val dishListVM: DishMenuViewModel
//   internal val orderDetailVM: OrderDetailViewModel
//   private fun clearUICache()
//   private fun updateOrderDetailIfNeed()
//   private fun getAvailableActivities()
//   fun toggleBatchModel()
//   fun updateShoppingCar(car: ShoppingCar, function: (...) = ..., function1: (OrderMealViewState) -> Unit)
//   private fun getFullShoppingCar(shopCarId: String)
//   private fun getMustDishList(shopCarId: String)
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    // ── 下单 ─────────────────────────────────────────────────────────────────

    private fun onFullShoppingCarLoaded(shopCarId: String, shoppingCar: ShoppingCar) {
        // The lambda gets the state being built for the new cart. When the dish list is empty it
        // clears the selected dish and index, so nothing from the previous cart stays selected.
        updateShoppingCar(shoppingCar) {
            if (shoppingCar.dishList.isEmpty()) {
                it.currentSelectDish = null
                it.shoppingCarDishSelectedIndex = null
                // Fetch the must-order dishes only once per full order
                if (viewUiState.combineFullOrderData?.hasFetchMustDished != true) {
                    fsLogger.debug("get full shopcar id = $shopCarId")
                    getMustDishList(shopCarId)
                    // If combineFullOrderData is null, the check above passes and this assignment
                    // does nothing. The fetch then repeats on every empty cart.
                    it.combineFullOrderData?.hasFetchMustDished = true
                }
            }
        }
        // A non-empty cart loads the available activities. An empty one asks the dish menu view
        // model to clear its red points instead.
        if (shoppingCar.dishList.isNotEmpty()) {
            getAvailableActivities()
        } else {
            dishListVM.dispatch(DishMenuViewIntent.ClearRedPoints())
        }
    }

    private fun onFullShoppingCarError(exception: AppException) { }

    private fun onPlacePreOrderResult(exitFlag: Boolean, detail: OrderDetail) {
        // exitFlag chooses between leaving the screen and staying on it. Both paths reset
        // advanceOrderDishAmount to zero.
        if (exitFlag) {
            viewUiState = viewUiState.copy(
                advanceOrderDishAmount = BigDecimal("0"),
            )
            // The previous screen receives the cart id, the detail's amount and the human count.
            // Each falls back to an empty string or 0 when null, so a null amount sends 0.
            FSNavigatorManager.navigator.goBackWith(
                TableStateEvent(2, viewUiState.shopCarId ?: "", detail.amount ?: 0, viewUiState.combineFullOrderData?.humanCount ?: 0)
            )
        } else {
            // Staying reloads the full cart with the current id, or an empty string when there is
            // none, and switches the right panel to the order detail.
            val shopCarId = viewUiState.shopCarId ?: ""
            getFullShoppingCar(shopCarId)
            viewUiState = viewUiState.copy(
                rightViewState = OrderMealRightViewState.ShowOrderDetail,
                advanceOrderDishAmount = BigDecimal("0"),
            )
            // orderDetailVM's state is replaced directly, so it shows the order just placed.
            orderDetailVM.viewUiState = orderDetailVM.viewUiState.copy(orderDetail = detail)
        }
    }

    private fun onPlacePreOrderError(exception: AppException) { }

    // ── 打印 ─────────────────────────────────────────────────────────────────

    private fun onPrintAdvanceStatementSent(tasks: Tasks) {
        // All three print callbacks ignore the returned Tasks and only show the same toast.
        ToastManager.showToast("打印指令已发送")
    }

    private fun onPrintAdvanceStatementError(exception: AppException) { }

    private fun onReprintMakeTicketSent(tasks: Tasks) {
        ToastManager.showToast("打印指令已发送")
    }

    private fun onReprintMakeTicketError(exception: AppException) { }

    private fun onReprintCustomerTicketSent(tasks: Tasks) {
        ToastManager.showToast("打印指令已发送")
    }

    private fun onReprintCustomerTicketError(exception: AppException) { }

    // ── 服务费 ────────────────────────────────────────────────────────────────

    private fun onServiceFeeUpdated(shoppingCar: ShoppingCar) {
        // The dialog is closed in the same state update that applies the new cart. After that, the
        // order detail is refreshed if updateOrderDetailIfNeed requires it.
        updateShoppingCar(shoppingCar) {
            it.dialogState = OrderMealDialogState.Dismiss
        }
        updateOrderDetailIfNeed()
    }

    private fun onServiceFeeError(exception: AppException) { }

    private fun onConfirmMustDishError(exception: AppException) { }

    private fun onMustDishListLoaded(rsp: MustDishListRsp) {
        // The two checks are independent, so one response can both reload the cart and switch the
        // right panel.
        if (viewUiState.isFullOrder) {
            if (!rsp.alreadSelectFixedDishAddFlag) {
                viewUiState = viewUiState.copy(hasAddedFixedDish = true)
                getFullShoppingCar(viewUiState.shopCarId ?: "")
            }
        }
        // The must-dish view opens only when at least one of the two lists has dishes and the
        // necessity flag is false. With both lists empty, the current panel stays.
        if (!(rsp.cashierDishsByEveryOne.isEmpty() && rsp.cashierDishsByTableOnlyOne.isEmpty()) && !rsp.alreadSelectNcessityDishFlag) {
            viewUiState = viewUiState.copy(rightViewState = OrderMealRightViewState.ShowFullOrderMustDishesView)
            // If combineFullOrderData is null, the safe call keeps it null and the response is not
            // stored.
            viewUiState = viewUiState.copy(
                combineFullOrderData = viewUiState.combineFullOrderData?.copy(mustDishListRsp = rsp),
            )
        }
    }

    private fun onMustDishListError(exception: AppException) { }

    // ── 催菜 ─────────────────────────────────────────────────────────────────

    private fun onUrgeDishSuccess(shoppingCar: ShoppingCar) {
        // The returned cart is not applied here.
        ToastManager.showToast("催菜成功")
    }

    private fun onUrgeDishError(exception: AppException) { }

    // ── 制作状态 ──────────────────────────────────────────────────────────────

    private fun onMakeDishUpdated(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar) {
            // With no selected dish, the safe call leaves the cart unchanged.
            it.currentSelectDish?.dishMake = null
        }
    }

    private fun onMakeDishError(exception: AppException) { }

    private fun onWaitForCallUpdated(waitFlag: Boolean, shoppingCar: ShoppingCar) {
        // waitFlag true sets the selected dish's dishMake to 1 and false clears it. Batch mode is
        // toggled off after the cart update.
        updateShoppingCar(shoppingCar) {
            if (waitFlag) {
                it.currentSelectDish?.dishMake = 1
            } else {
                it.currentSelectDish?.dishMake = null
            }
        }
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
    }

    private fun onWaitForCallError(exception: AppException) { }

    private fun onRowDishUpdated(rowFlag: Boolean, shoppingCar: ShoppingCar) {
        // Follows the same pattern as onWaitForCallUpdated but with 4, and batch mode is toggled
        // off before the cart update rather than after.
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
        updateShoppingCar(shoppingCar) {
            if (rowFlag) {
                it.currentSelectDish?.dishMake = 4
            } else {
                it.currentSelectDish?.dishMake = null
            }
        }
    }

    private fun onRowDishError(exception: AppException) { }

    // ── 餐桌操作 ──────────────────────────────────────────────────────────────

    private fun onCancelTableError(exception: AppException) { }

    private fun onCancelOrderedTableError(exception: AppException) { }

    private fun onLockTableError(exception: AppException) { }

    private fun onShareTableSuccess(returnBean: ShareTableReturnBean) {
        // The UI cache is cleared before the returned shopCarId is stored, then the full cart for
        // that id is loaded.
        clearUICache()
        viewUiState = viewUiState.copy(
            shopCarId = returnBean.shopCarId,
        )
        getFullShoppingCar(returnBean.shopCarId)
    }

    private fun onShareTableError(exception: AppException) { }

    private fun onModifyTableCustomerNumError(exception: AppException) { }

    private fun onMemberInfoLoaded(rsp: MemberInfoListRsp?) {
        // A null response, a null list and an empty list all give an empty customerInfoList, so
        // the state never holds null here.
        if (rsp == null) {
            viewUiState = viewUiState.copy(customerInfoList = ArrayList())
        } else {
            val memberInfoList = rsp.membershipInfos
            if (memberInfoList.isNullOrEmpty()) {
                viewUiState = viewUiState.copy(customerInfoList = ArrayList())
            } else {
                viewUiState = viewUiState.copy(customerInfoList = memberInfoList)
            }
        }
    }

    private fun onMemberInfoError(exception: AppException) { }

    private fun onTransferDishUpdated(shoppingCar: ShoppingCar) {
        // Follows the same steps as onServiceFeeUpdated: the dialog closes with the cart update,
        // then the order detail is refreshed if needed.
        updateShoppingCar(shoppingCar) { it.dialogState = OrderMealDialogState.Dismiss }
        updateOrderDetailIfNeed()
    }

    private fun onTransferDishError(exception: AppException) { }

    private fun onAllocateTableDishError(exception: AppException) { }

}
