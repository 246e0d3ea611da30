/*
 * Runs the order screen's server calls: free-order cancel, check and confirm, overall-activity
 * select, trial and clear, N-discount dish lookup, and deposit and on-credit customer searches.
 * Each call goes through the inherited request helper. It is given a suspend-style block that does
 * the call and a success callback that either calls an on…Success handler or sends an
 * OrderMealEvent to the view. Requests read the shared viewUiState, mostly shopCarId, when they
 * run. Free-order and detail calls also use orderDetailVM's state, so that model must be ready
 * before these methods run.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    /**
     * The cast happens when the object is built. If mOnlineStrategy is not an
     * OrderMealDataStrategy, construction fails with ClassCastException.
     */
    private var dataStrategy: OrderMealDataStrategy = mOnlineStrategy as OrderMealDataStrategy

    /**
     * The shopping cart the call returns is not used. Only onCancelOrderSuccess is called once the
     * cancel succeeds.
     */
    private fun freeOrderCancel() {
        request(
            errorToast = true,
            block = {
                dataStrategy.freeOrderCancel()
            },
            success = { shoppingCar ->
                onCancelOrderSuccess()
            },
            error = { error ->
            }
        )
    }

    /**
     * The check decides the next step. With no conflict, the order is confirmed at once. Otherwise
     * the view gets the conflict so it can show it.
     */
    private fun freeOrderCheck() {
        request(
            errorToast = true,
            block = {
                dataStrategy.freeOrderCheck()
            },
            success = { conflict ->
                if (conflict.hasConflict == false) {
                    // The confirm uses an empty reason and the default print flags.
                    freeOrderConfirm(
                        reason = ""
                    )
                } else {
                    sendEvent(
                        OrderMealEvent.ShowFreeOrderConflict(
                            conflict = conflict,
                            confirmSubmit = {
                            }
                        )
                    )
                }
            },
            error = { error ->
            }
        )
    }

    /**
     * The default flags are evaluated on each call, so they take the combined order data and
     * orderDetailVM.printFlag as they are at that moment, not when the check began.
     */
    private fun freeOrderConfirm(reason: String, makeOrderFlag: Boolean = viewUiState.combineFullOrderData.makeTicketPrintFlag, customerOrderFlag: Boolean = viewUiState.combineFullOrderData.customerTicketPrintFlag, printFlag: Boolean = orderDetailVM.printFlag) {
        request(
            errorToast = true,
            block = {
                dataStrategy.freeOrderConfirm(
                    reason = reason,
                    makeOrderFlag = makeOrderFlag,
                    customerOrderFlag = customerOrderFlag,
                    printFlag = printFlag
                )
            },
            success = { confirm ->
                onFreeOrderConfirmSuccess(confirm)
            },
            error = { error ->
            }
        )
    }

    private fun updateOrderDetailIfNeed() {
        // A fetch is needed in three cases: offline and not a full order, the right pane showing
        // order detail, or a cart that already has an orderPriKey. For example, online with
        // another right view and a null cart gives false, and no fetch is made.
        val needFetch = (viewUiState.offLineState.value && viewUiState.isFullOrder.not())
                || viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail
                || viewUiState.shoppingCar?.orderPriKey != null
        if (needFetch) {
            // If shopCarId is null, priKey falls back to an empty string. isFromMember is always
            // false here.
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    isOrderFull = viewUiState.isFullOrder,
                    priKey = viewUiState.shopCarId ?: "",
                    shoppingCar = viewUiState.shoppingCar,
                    isFromMember = false
                )
            )
        }
    }

    // === 总活动 ===
    private fun selectOverallActivity(type: Int, value: Int, reason: String) {
        // The body sends the cart under assignShopCartId, with an empty string if there is none,
        // along with type, value and reason.
        request(
            errorToast = true,
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("assignShopCartId", viewUiState.shopCarId ?: "")
                    .put("type", type)
                    .put("value", value)
                    .put("reason", reason)
                    .build()
                val baseApiService = ApiManger.INSTANCE.baseApiService
                baseApiService.selectOverallActivity(requestBody)
            },
            success = { shoppingCar ->
                onSelectOverallActivitySuccess()
            },
            error = { error ->
            }
        )
    }

    /**
     * The trial sends only the cart id. Its result goes to onTrialOverallActivitySuccess,
     * presumably so the outcome can be previewed before selectOverallActivity is called.
     */
    private fun trialSelectOverallActivity() {
        request(
            errorToast = true,
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("assignShopCartId", viewUiState.shopCarId ?: "")
                    .build()
                val baseApiService = ApiManger.INSTANCE.baseApiService
                baseApiService.trialSelectOverallActivity(requestBody)
            },
            success = { info ->
                onTrialOverallActivitySuccess(info)
            },
            error = { error ->
            }
        )
    }

    /**
     * Unlike select, the clear call passes the returned shopping cart on to its success handler.
     */
    private fun overAllCancel() {
        request(
            errorToast = true,
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("assignShopCartId", viewUiState.shopCarId ?: "")
                    .build()
                val baseApiService = ApiManger.INSTANCE.baseApiService
                baseApiService.clearOverallActivity(requestBody)
            },
            success = { shoppingCar ->
                onClearOverallActivitySuccess(shoppingCar)
            },
            error = { error ->
            }
        )
    }


    /**
     * Only the cart id, under the key shopCarId, goes to the server. activityName and activityId
     * are just passed through into the ShowNDiscountDetail event along with the returned dish
     * detail.
     */
    private fun getNDiscountDetail(activityName: String = "", activityId: String) {
        request(
            errorToast = true,
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                val baseApiService = ApiManger.INSTANCE.baseApiService
                baseApiService.getAvailableDishListForActivity(requestBody)
            },
            success = { detail ->
                sendEvent(OrderMealEvent.ShowNDiscountDetail(activityName, activityId, detail))
            },
            error = { error ->
            }
        )
    }


    /**
     * queryKey is passed unchanged to queryDepositsRequest. The list comes back as an
     * UpdateSuspendOrderList event.
     */
    private fun queryDepositsList(queryKey: String) {
        request(
            errorToast = true,
            block = {
                queryDepositsRequest(queryKey = queryKey)
            },
            success = { depositsList ->
                sendEvent(OrderMealEvent.UpdateSuspendOrderList(depositsList))
            },
            error = { error ->
            }
        )
    }

    // 加载退款方式列表
    private fun getDepositRefundTypeList() {
        // The deposit and the consumed amount are read from orderDetailVM before the request. The
        // event therefore carries the values from call time, not from when the response arrives.
        val deposit = orderDetailVM.viewUiState.orderDetail.cashierCustomerDeposit
        val consumeAmount = orderDetailVM.viewUiState.orderDetail.depositConsumeAmount
        // No request is made when there is no deposit or it has no depositId.
        if (deposit != null) {
            deposit.depositId?.let {
                request(
                    errorToast = true,
                    block = {
                        depositRefundTypeRequest(depositId = it)
                    },
                    success = { typeList ->
                        sendEvent(OrderMealEvent.UpdateDepositRefundTypes(deposit, consumeAmount, typeList))
                    },
                    error = { error ->
                    }
                )
            }
        }
    }

    // 挂账列表
    private fun queryOnCreditCustomers(queryKey: String) {
        // The search key is passed unchanged. The matching credit customers are sent to the view
        // as UpdateCreditCustomerList.
        request(
            errorToast = true,
            block = {
                queryOnCreditCustomersRequest(queryKey = queryKey)
            },
            success = { creditList ->
                sendEvent(OrderMealEvent.UpdateCreditCustomerList(creditList))
            },
            error = { error ->
            }
        )
    }

}
