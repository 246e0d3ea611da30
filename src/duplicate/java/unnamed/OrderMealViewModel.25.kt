/*
 * Turns the results of the order-meal screen's network requests into changes to this view model's
 * state. Most success handlers pass the returned ShoppingCar to updateShoppingCar with a lambda
 * that adjusts the new state, then queue any printer task ids in the response with
 * PrintTaskManager. Several handlers start a follow-up request, such as reloading the full
 * shopping car after a save, a table share or a missing fixed dish, so one call's success leads to
 * the next. Only four error handlers react, each by showing a toast.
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
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.views.toast.ToastManager
import java.math.BigDecimal

class OrderMealViewModel :
    BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    /**
     * Applies the loaded car through applyFullShoppingCarState inside the state lambda of
     * updateShoppingCar. If the car has dishes it then asks for available activities; an empty car
     * instead sends ClearRedPoints to the dish menu view model.
     */
    private fun onFullShoppingCarLoaded(viewModel: OrderMealViewModel, shopCarId: String, curShoppingCar: ShoppingCar) {
        viewModel.updateShoppingCar(curShoppingCar, newState = {
            applyFullShoppingCarState(curShoppingCar, viewModel, shopCarId, this)
        })
        if (curShoppingCar.dishList.isNotEmpty()) {
            viewModel.getAvailableActivities()
        } else {
            viewModel.dishListVM.dispatch(DishMenuViewIntent.ClearRedPoints())
        }
    }

    private fun onFullShoppingCarError(apiException: AppException) {

    }

    /**
     * exitFlag chooses between leaving the page and staying on it after a pre-order is saved. Both
     * paths reset currServiceFeePrice to zero, and both then queue the response's printer tasks.
     */
    private fun onPlacePreOrderSuccess(exitFlag: Boolean, viewModel: OrderMealViewModel, data: OrderDetail) {
        if (exitFlag) {
            // 保存订单成功，退出页面
            viewUiState = viewUiState.copy(
                currServiceFeePrice = BigDecimal("0"),
            )
            // Goes back carrying a TableStateEvent built from the current car id, the order amount
            // and the head count. A missing id becomes an empty string, and a missing amount or
            // count becomes zero.
            FSNavigatorManager.navigator.goBackWith(
                // 返回上一页并更新台位状态
                TableStateEvent(
                    code = 2,
                    tableName = viewUiState.shopCarId ?: "",
                    floatAmount = data.amount ?: 0,
                    times = viewUiState.combineFullOrderData?.humanCount ?: 0
                )
            )
        } else {
            // 保存订单成功，刷新购物车
            viewModel.getFullShoppingCar(viewUiState.shopCarId ?: "")
            // Staying on the page reloads the car for the same id, switches the right panel to
            // order details and puts the returned OrderDetail into orderDetailVM's state.
            viewUiState = viewUiState.copy(
                rightViewState = OrderMealRightViewState.ShowOrderDetail,
                currServiceFeePrice = BigDecimal("0"),
            )
            // 订单详情，刷新订单信息
            orderDetailVM.viewUiState = orderDetailVM.viewUiState.copy(
                orderDetail = data,
            )
        }
        // 打印
        val printerTaskIds = data.printerTaskIds
        // printerTaskIds can be null here, so both a null list and an empty list skip queuing.
        if (printerTaskIds != null && printerTaskIds.size > 0) {
            PrintTaskManager.getInstance().addTasks(printerTaskIds)
        }
    }

    private fun onPlacePreOrderError(apiException: AppException) {

    }

    /**
     * The toast is shown on every success, but tasks are queued only when isPrinter is set and the
     * id list is present and non-empty.
     */
    private fun onPrintAdvanceStatementSuccess(data: Tasks) {
        ToastManager.showToast("打印指令已发送")
        if (data.isPrinter) {
            data.printerTaskIds?.let {
                if (it.isNotEmpty()) {
                    PrintTaskManager.getInstance().addTasks(it)
                }
            }

        }
    }

    private fun onPrintAdvanceStatementError(apiException: AppException) {

    }

    /**
     * Same flow as the advance statement: the toast is always shown, and tasks are queued only
     * when isPrinter is set and ids exist.
     */
    private fun onReprintMakeTicketSuccess(tasks: Tasks) {
        ToastManager.showToast("打印指令已发送")
        if (tasks.isPrinter) {
            if (tasks.printerTaskIds.isNotEmpty()) {
                PrintTaskManager.getInstance().addTasks(tasks.printerTaskIds)
            }
        }
    }

    private fun onReprintMakeTicketError(exception: AppException) {

    }

    private fun onReprintCustomerTicketSuccess(tasks: Tasks) {
        ToastManager.showToast("打印指令已发送")
        if (tasks.isPrinter) {
            if (tasks.printerTaskIds.isNotEmpty()) {
                PrintTaskManager.getInstance().addTasks(tasks.printerTaskIds)
            }
        }
    }

    private fun onReprintCustomerTicketError(exception: AppException) {

    }

    /**
     * Replaces the car with the returned one and closes the open dialog in the same state update.
     */
    private fun onOpenOrCloseServiceFeeSuccess(viewModel: OrderMealViewModel, data: ShoppingCar) {
        viewModel.updateShoppingCar(data, newState = {
            dialogState = OrderMealDialogState.Dismiss
        })
    }

    private fun onOpenOrCloseServiceFeeError(exception: AppException) {

    }

    private fun onConfirmMustDishError(exception: AppException) {

    }

    /**
     * Runs two independent checks. In full-order mode, when the fixed dish has not been added yet,
     * it sets pointFullOrderState and reloads the car. Separately, when either must-dish list has
     * entries and none has been selected, it shows the must-dishes panel and stores the response.
     */
    private fun onMustDishListLoaded(viewModel: OrderMealViewModel, data: MustDishListRsp) {
        // 整单点餐且尚未添加固定菜品
        if (viewModel.viewUiState.isFullOrder) {
            if (!data.alreadSelectFixedDishAddFlag) {
                viewUiState = viewUiState.copy(
                    pointFullOrderState = true,
                )
                viewModel.getFullShoppingCar(viewUiState.shopCarId ?: "")
            }
        }

        // Example: when both lists are empty the handler returns here, even in full-order mode,
        // after the reload above has already been requested.
        if (data.cashierDishsByEveryOne.isEmpty() && data.cashierDishsByTableOnlyOne.isEmpty()) {
            return
        }
        if (data.alreadSelectNcessityDishFlag) {
            return
        }
        viewUiState = viewUiState.copy(
            rightViewState = OrderMealRightViewState.ShowFullOrderMustDishesView,
        )
        // If combineFullOrderData is null, the safe call leaves it null and the response is not
        // stored, while the panel switch above still applies.
        viewUiState = viewUiState.copy(
            combineFullOrderData = viewUiState.combineFullOrderData?.copy(
                mealBillDetail = data,
            )
        )
    }

    private fun onMustDishListError(exception: AppException) {

    }

    /**
     * Unlike the reprint handlers, this queues tasks whenever the car carries any ids, with no
     * isPrinter check.
     */
    private fun onUrgeDishSuccess(data: ShoppingCar) {
        ToastManager.showToast("催菜成功")
        if (data.printerTaskIds.isNotEmpty()) {
            PrintTaskManager.getInstance().addTasks(data.printerTaskIds)
        }
    }

    private fun onUrgeDishError(exception: AppException) {
        ToastManager.showToast(exception.errorMsg)
    }

    /**
     * Clears dishMake on the currently selected dish, if there is one, within the car update, then
     * queues the car's print tasks.
     */
    private fun onMakeDishSuccess(viewModel: OrderMealViewModel, data: ShoppingCar) {
        viewModel.updateShoppingCar(data, newState = {
            currentSelectDish?.dishMake = null
        })
        if (data.printerTaskIds.isNotEmpty()) {
            PrintTaskManager.getInstance().addTasks(data.printerTaskIds)
        }
    }

    private fun onMakeDishError(exception: AppException) {

    }

    /**
     * A true isWaitForCall sets dishMake to 1 on the selected dish, and false clears it. Batch
     * mode is switched off afterwards if it was on.
     */
    private fun onWaitForCallSuccess(viewModel: OrderMealViewModel, isWaitForCall: Boolean, data: ShoppingCar) {
        viewModel.updateShoppingCar(data, newState = {
            if (isWaitForCall) {
                currentSelectDish?.dishMake = 1
            } else {
                currentSelectDish?.dishMake = null
            }
        })
        if (viewModel.viewUiState.batchState) {
            viewModel.toggleBatchModel()
        }
    }

    private fun onWaitForCallError(exception: AppException) {

    }

    /**
     * Uses the same pattern with dishMake set to 4, but batch mode is left before the car update
     * rather than after it.
     */
    private fun onRowDishSuccess(viewModel: OrderMealViewModel, rowFlag: Boolean, data: ShoppingCar) {
        if (viewModel.viewUiState.batchState) {
            viewModel.toggleBatchModel()
        }
        viewModel.updateShoppingCar(data, newState = {
            if (rowFlag) {
                currentSelectDish?.dishMake = 4
            } else {
                currentSelectDish?.dishMake = null
            }
        })
    }

    private fun onRowDishError(exception: AppException) {

    }

    private fun onCancelTableError(exception: AppException) {

    }

    private fun onCancelOrderedTableError(apiException: AppException) {

    }

    private fun onLockTableError(exception: AppException) {

    }

    /**
     * Clears cached UI and stores the car id returned by the share before loading that car. Later
     * reads of shopCarId, such as the back event in the pre-order handler, then use the new id.
     */
    private fun onShareTableSuccess(viewModel: OrderMealViewModel, result: ShareTableReturnBean) {
        viewModel.clearUICache()
        viewUiState = viewUiState.copy(
            shopCarId = result.shopCarId,
        )
        viewModel.getFullShoppingCar(result.shopCarId)
    }

    private fun onShareTableError(exception: AppException) {

    }

    /**
     * A null response, a null member list and an empty member list all end as a fresh empty
     * memberInfoList, so this handler never stores null.
     */
    private fun onFindMemberSuccess(viewModel: OrderMealViewModel, result: MemberInfoListRsp?) {
        if (result == null) {
            viewUiState = viewUiState.copy(
                memberInfoList = ArrayList(),
            )
            return
        }
        val memberInfoList = result.membershipInfos
        if (memberInfoList.isNullOrEmpty()) {
            viewUiState = viewUiState.copy(
                memberInfoList = ArrayList(),
            )
        } else {
            viewUiState = viewUiState.copy(
                memberInfoList = memberInfoList,
            )
        }
    }

    private fun onFindMemberError(exception: AppException) {

    }

    private fun onModifyTableCustomerNumError(apiException: AppException) {

    }

    /**
     * Closes the transfer dialog as part of the car update, then queues any print tasks the
     * transfer produced.
     */
    private fun onTransferDishSuccess(viewModel: OrderMealViewModel, data: ShoppingCar) {
        viewModel.updateShoppingCar(data, newState = {
            dialogState = OrderMealDialogState.Dismiss
        })
        if (data.printerTaskIds.isNotEmpty()) {
            PrintTaskManager.getInstance().addTasks(data.printerTaskIds)
        }
    }

    private fun onTransferDishError(exception: AppException) {

    }

    private fun onAllocateTableDishError(apiException: AppException) {

    }

    /**
     * Shows the exception's message property, whereas onUrgeDishError shows errorMsg.
     */
    private fun onAccountAuthorizeError(exception: AppException) {
        ToastManager.showToast(exception.message)
    }

    private fun onSmsAuthorizeError(exception: AppException) {
        ToastManager.showToast(exception.message)
    }

    private fun onSmsVerifyCodeError(apiException: AppException) {
        ToastManager.showToast("验证码获取失败，请稍后再试！")
    }

    /**
     * Marks the view as online by setting offLineState to false and applies the synced car.
     * syncSuccess is called last, so the caller's code runs after the state is updated.
     */
    private fun onSyncLocalFastShopCarSuccess(
        viewModel: OrderMealViewModel,
        syncSuccess: () -> Unit,
        data: ShoppingCar
    ) {
        viewModel.viewUiState.offLineState.value = false
        viewModel.updateShoppingCar(data)
        syncSuccess()
    }

}
