/*
 * Drives an order checkout screen: handleIntent maps each OrderDetailViewIntent to a private
 * method that sends one request through the inherited request helper, writes any returned
 * OrderDetail into viewUiState and sends OrderDetailEvent values for the UI. The calls share state
 * in viewUiState: shopCarId, which only FetchOrderDetail fills and most later requests read;
 * isFullOrder, which picks fullOrderPay or fastOrderPay; and payingFlag, payingId and isCancelled,
 * kept by the payment error paths, queryOrderStatus and cancelPayingOrder. After a successful
 * payment, checkAutoFinishOrderSetting decides whether a FinishOrder intent closes the order at
 * once.
 */
package unnamed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.PayFailtAuthBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.printer.StrUtil
import com.talvilia.views.toast.ToastManager

/**
 * Apart from printFlag, all screen state lives in viewUiState and is replaced through copy, never
 * mutated in place.
 */
class OrderDetailViewModel :
    BaseViewModel<OrderDetailViewState, OrderDetailViewIntent, OrderDetailEvent>() {


    override fun initialState(): OrderDetailViewState = OrderDetailViewState()
    /**
     * Defaults to true and only TogglePrintFlag flips it. It is read when the intent is handled:
     * CreateOrder passes it as printTicketFlag on full orders only, and FinishOrder passes it as
     * the print argument.
     */
    var printFlag: Boolean by mutableStateOf(true)
        private set


    override suspend fun handleIntent(
        intent: OrderDetailViewIntent,
        state: OrderDetailViewState
    ) {
        when (intent) {
            is OrderDetailViewIntent.CreateOrder -> {
                val orderPayParams = intent.orderPayParams
                // The two payment paths take different arguments: the fast path adds quickPayFlag
                // and sends no print flag, while the full path sends printFlag.
                if (viewUiState.isFullOrder) {
                    fullOrderPay(
                        payType = orderPayParams.payType,
                        payAmount = orderPayParams.payAmount,
                        authCode = orderPayParams.authCode,
                        chargeAccountName = orderPayParams.chargeAccountName,
                        pwd = orderPayParams.pwd,
                        points = orderPayParams.points,
                        couponList = orderPayParams.couponList,
                        deposit = orderPayParams.deposit,
                        onCreditCustomerId = orderPayParams.onCreditCustomerId,
                        onCreditCustomerPwd = orderPayParams.onCreditCustomerPwd,
                        printTicketFlag = printFlag
                    )
                }else{
                    fastOrderPay(
                        payType = orderPayParams.payType,
                        payAmount = orderPayParams.payAmount,
                        authCode = orderPayParams.authCode,
                        quickPayFlag = orderPayParams.quickPayFlag,
                        chargeAccountName = orderPayParams.chargeAccountName,
                        pwd = orderPayParams.pwd,
                        points = orderPayParams.points,
                        couponList = orderPayParams.couponList,
                        onCreditCustomerId = orderPayParams.onCreditCustomerId,
                        onCreditCustomerPwd = orderPayParams.onCreditCustomerPwd,
                        deposit = orderPayParams.deposit
                    )
                }
            }
            is OrderDetailViewIntent.FetchOrderDetail -> {
                // The id is stored only while none is set, and isFullOrder only together with it.
                // With a first intent ("A", true) and a second ("B", false), state keeps "A" and
                // true, and both intents refetch order "A".
                if (viewUiState.shopCarId.isBlank() && !intent.shopCarId.isBlank()) {
                    viewUiState = viewUiState.copy(shopCarId = intent.shopCarId,
                        isFullOrder = intent.isFullOrder)
                }
                // needRefreshShoppingCar makes getOrderDetail also send
                // FetchShopCarAfterOrderDetail once the new detail is stored.
                getOrderDetail(needRefreshShoppingCar = intent.needRefreshShoppingCar)
            }

            is OrderDetailViewIntent.TogglePrintFlag -> {
                printFlag = !printFlag
            }

            is OrderDetailViewIntent.QueryOrderStatus -> queryOrderStatus()
            is OrderDetailViewIntent.CancelPayingOrder -> cancelPayingOrder()
            is OrderDetailViewIntent.RevokePay -> revokePay(
                intent.payType,
                intent.amount,
                intent.payInfoId,
                intent.orderId
            )

            is OrderDetailViewIntent.CancelOrderPayment -> cancelOrderPayment(intent.payInfoId)
            is OrderDetailViewIntent.FinishOrder -> finishOrder(
                depositRefund = null,
                printFlag = printFlag,
                ordId = viewUiState.shopCarId,
                reverseFlag = intent.reverseFlag
            )

            is OrderDetailViewIntent.ChangePay -> changePay(intent.amount)
            is OrderDetailViewIntent.WipeZero -> wipeZero(intent.zeroFlag, intent.zeroAmount)
            is OrderDetailViewIntent.QueryCouponList -> queryCouponList(intent.platformType,intent.code)
        }
    }

    /**
     * The coupon result is not kept in state; it goes to the UI with its platformType in
     * UpdateCouponQueryResult, and errors are dropped.
     */
    private fun queryCouponList(platformType: CouponPlatformType,code:String) {
        request(
            viewModel = this,
            requestCall = {
                queryCouponListRequest(platformType,code)
            },
            successAction = {
                sendEvent(OrderDetailEvent.UpdateCouponQueryResult(it,platformType))
            },
            errorAction = {},
            enableLoading = true
        )
    }

    /**
     * Unlike cancelPayingOrder, which reads payingId from state, this cancels whatever payment id
     * the caller gives.
     */
    private fun cancelOrderPayment(paymentId: String) {
        request(
            viewModel = this,
            requestCall = { cancelOrderPaymentRequest(paymentId,this) },
            successAction = {
                getOrderDetail(needRefreshShoppingCar = true)
            },
            errorAction = {
                // 撤销支付操作，不管成功还是失败，都需要刷新购物车数据
                getOrderDetail(needRefreshShoppingCar = true)
            },
            enableLoading = true
        )
    }

    /**
     * The response replaces orderDetail directly. No shopping car refresh event is sent, unlike
     * most other payment calls.
     */
    private fun revokePay(payType: String, payAmount: Int, id: String, ordId: String) {
        request(
            viewModel = this,
            requestCall = { revokePayRequest(payType, payAmount, id, ordId,this) },
            successAction = {
                viewUiState = viewUiState.copy(orderDetail = it)
                ToastManager.showToast("撤销成功")
            },
            errorAction = {},
            enableLoading = true
        )
    }

    /**
     * shopCarId is read when the request runs, so a blank id requests with a blank id. State is
     * updated before the event is sent, and on error the previous orderDetail stays.
     */
    private fun getOrderDetail(needRefreshShoppingCar: Boolean = false) {
        request(viewModel = this,
            requestCall = { ApiManger.INSTANCE.baseApiService.getOrderDetail(viewUiState.shopCarId) },
            successAction = {
                viewUiState = viewUiState.copy(orderDetail = it)
                if (needRefreshShoppingCar) {
                    sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                }
            },
            errorAction = {},
            enableLoading = true)
    }

    /**
     * Runs with enableLoading false. On error it only refreshes the shopping car, so the order
     * stays open.
     */
    private fun finishOrder(
        depositRefund: DepositRefundReqBean?,
        printFlag: Boolean = true,
        ordId: String = "",
        reverseFlag: Boolean = false
    ) {
        request(viewModel = this,
            requestCall = {
                finishOrderRequest(
                    print = printFlag,
                    ordId = ordId,
                    reverseFlag = reverseFlag,
                    depositRefundReqBean = depositRefund
                )
            },
            successAction = {
                if (!viewUiState.isFullOrder && !reverseFlag) {
                    // Fast order, normal finish: dismiss the pay layout, clear cached UI data,
                    // reload the dish menu, show a toast, swap in a default OrderDetail, then
                    // refresh the shopping car.
                    if(!viewUiState.isFullOrder){
                        sendEvent(OrderDetailEvent.DismissPayInfoLayout)
                        sendEvent(OrderDetailEvent.ClearUIDataCache)
                        sendEvent(OrderDetailEvent.GetDishMenuList)
                        ToastManager.showToast("收款成功！菜品已经下单到厨房")
                        viewUiState = viewUiState.copy(orderDetail = OrderDetail())
                        sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                    }
                    if(reverseFlag){
                        FSNavigatorManager.navigator.goBack()
                    }
                } else {
                    // Full orders and any reversed finish leave the screen with a TableStateEvent
                    // for the current shopCarId. tableStatus is 0 only when autoCleanTableSwitch
                    // is true; a false switch or a null baseSetting gives 3.
                    FSNavigatorManager.navigator.goBackWith(
                        TableStateEvent(
                            tableStatus = if (UserManager.baseSetting?.autoCleanTableSwitch == true) 0 else 3,
                            shopCarId = viewUiState.shopCarId ?: "",
                            needRefreshTables = false
                        )
                    )
                }
            },
            errorAction = {
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
            },
            enableLoading = false)
    }

    /**
     * Only stores the returned detail. Errors leave state unchanged.
     */
    private fun changePay(changeAmount: Int) {
        request(viewModel = this,
            requestCall = { changePayRequest(changeAmount,this) },
            successAction = {
                viewUiState = viewUiState.copy(orderDetail = it)
            },
            errorAction = {},
            enableLoading = true)
    }

    /**
     * On success the new detail is stored before the shopping car refresh and the dialog
     * dismissal.
     */
    private fun wipeZero(zeroFlag: Boolean, zeroAmount: Int) {
        request(viewModel = this,
            requestCall = {
                wipeZeroRequest(
                    zeroFlag = zeroFlag,
                    zeroAmount = zeroAmount,
                    baseViewModel = this
                )
            },
            successAction = {
                viewUiState = viewUiState.copy(orderDetail = it)
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                sendEvent(OrderDetailEvent.DismissDialog)
            },
            errorAction = {},
            enableLoading = true)
    }

    private fun fastOrderPay(
        payType: Int,
        payAmount: Int,
        authCode: String?,
        quickPayFlag: Boolean,
        chargeAccountName: String?,
        pwd: String?,
        points: Double?,
        couponList: List<CouponInfo>,
        onCreditCustomerId: String,
        onCreditCustomerPwd: String?,
        deposit: Deposit?
    ) {
        request(
            viewModel = this,
            requestCall = {
                fastOrderPayRequest(
                    payType = payType,
                    payAmount = payAmount,
                    authCode = authCode,
                    this,
                    couponList = couponList,
                    quickPayFlag = quickPayFlag,
                    chargeAccountName = chargeAccountName,
                    onCreditCustomerId = onCreditCustomerId,
                    onCreditCustomerPwd = onCreditCustomerPwd,
                    deposit = deposit,
                    memberPwd = pwd,
                    payPoints = points
                )
            },
            successAction = {
                if (payType == 4) {
                    ToastManager.showToast("会员核销成功")
                    sendEvent(OrderDetailEvent.ClearMemberPayCache)
                }
                if (!(quickPayFlag && it.orderState == 5) && !checkAutoFinishOrderSetting(
                        orderDetail = it
                    )
                ) {
                    viewUiState = viewUiState.copy(orderDetail = it)
                    sendEvent(OrderDetailEvent.ShowPayInfoLayout)
                    // Member info is refetched for payType 4 or a positive points value. points of
                    // null or 0.0 with another payType skip it.
                    if (payType == 4 || (points != null && points > 0)) sendEvent(
                        OrderDetailEvent.FetchMemberInfo
                    )
                } else {
                    sendEvent(OrderDetailEvent.DismissPayInfoLayout)
                    sendEvent(OrderDetailEvent.ClearUIDataCache)
                    sendEvent(OrderDetailEvent.GetDishMenuList)
                    ToastManager.showToast("收款成功！菜品已经下单到厨房")
                    viewUiState = viewUiState.copy(orderDetail = OrderDetail())
                    if (!quickPayFlag) {
                        // isSettleBack becomes FinishOrder's reverseFlag. Resetting orderDetail
                        // just above does not change the order finished, because the FinishOrder
                        // branch of handleIntent sends viewUiState.shopCarId.
                        dispatch(OrderDetailViewIntent.FinishOrder(viewUiState.isSettleBack))
                    }
                }
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                if (couponList.isNotEmpty()) {
                    ToastManager.showToast("核销成功")
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
                if (onCreditCustomerId.isNotBlank()) {
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
            },
            errorAction = {
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                when (it.errCode) {
                    // Setting payingFlag is what lets queryOrderStatus act on later results.
                    // Without it, queryOrderStatus returns at once.
                    1 -> {
                        viewUiState = viewUiState.copy(payingFlag = true)
                        sendEvent(OrderDetailEvent.ShowPayingTipDialog)
                    }

                    406 -> {
                        // Expects the error's data to hold an OrderDetail; the cast throws for
                        // anything else.
                        val orderDetail = it.data as OrderDetail
                        queryFailInfo(
                            orderDetail.merchantId,
                            orderDetail.subMerchantId,
                            orderDetail.payWay
                        )
                    }

                    else -> {
                        // Every other error code shows the server message as is.
                        ToastManager.showToast(it.errorMsg)
                    }
                }
                it.printStackTrace()
            },
            enableLoading = true
        )
    }

    /**
     * Uses the merchant ids and payWay from the failed order. Success fills a PayFailtAuthBean
     * from authOssUrl and msg. A 405 error fills one with an empty url and the error message.
     * Other errors get no handling.
     */
    private fun queryFailInfo(merchantId: String, subMerchantId: String, payWay: Int) {
        request(
            viewModel = this,
            requestCall = { queryFailInfoRequest(merchantId, subMerchantId, payWay) },
            successAction = {
                val bean = PayFailtAuthBean()
                bean.paySuccess = false
                bean.url = it.authOssUrl
                bean.msg = it.msg
                bean.payWay = payWay
            },
            errorAction = {
                if (it.errCode == 405) {
                    val bean = PayFailtAuthBean()
                    bean.paySuccess = false
                    bean.payWay = payWay
                    bean.url = ""
                    bean.msg = it.errorMsg
                }
            },
            enableLoading = true
        )
    }

    /**
     * Runs without a loading indicator and acts only while payingFlag is set. Outcomes: an empty
     * or null payInfoList clears payingId, sets isCancelled false and keeps payingFlag. A paying
     * entry stores its id. No paying entry clears payingFlag, payingId and isCancelled.
     */
    private fun queryOrderStatus() {
        request(
            viewModel = this,
            requestCall = { ApiManger.INSTANCE.baseApiService.getOrderDetail(viewUiState.shopCarId ?: "") },
            successAction = { orderDetail ->
                // 仅在支付中状态下处理
                if (!viewUiState.payingFlag) return@request
                viewUiState = viewUiState.copy(orderDetail = orderDetail)
                if (orderDetail.payInfoList.isNullOrEmpty()) {
                    viewUiState = viewUiState.copy(payingFlag = viewUiState.payingFlag, payingId = null, isCancelled = false)
                    return@request
                }
                orderDetail.payInfoList?.forEach {
                    if (it.isPaying) {
                        viewUiState =
                            viewUiState.copy(payingFlag = viewUiState.payingFlag, payingId = it.id)
                        return@request
                    }
                }
                viewUiState = viewUiState.copy(payingFlag = false, payingId = null, isCancelled = null)
            },
            errorAction = {
                ToastManager.showToast(it.errorMsg)
            },
            enableLoading = false
        )
    }

    /**
     * A null payingId is sent as an empty string. On success payingFlag stays set, so a later
     * queryOrderStatus still checks the order. On failure payingFlag is cleared, which stops those
     * checks.
     */
    private fun cancelPayingOrder() {
        request(
            viewModel = this,
            requestCall = {
                val cancelRequestBody = RequestBodyBuilder().put("paymentId", viewUiState.payingId ?: "")
                    .put("shopCarId", viewUiState.shopCarId)
                    .build()
                ApiManger.INSTANCE.baseApiService.cancelOrderPayment(cancelRequestBody)
            },
            successAction = {
                viewUiState = viewUiState.copy(payingId = null, isCancelled = true)
            },
            errorAction = {
                viewUiState = viewUiState.copy(payingFlag = false, isCancelled = null)
                ToastManager.showToast(it.errorMsg)
            },
            enableLoading = true
        )
    }

    /**
     * Unlike fastOrderPay, this always stores the returned detail first and has no quick-pay
     * branch. printTicketFlag defaults to false, but handleIntent always passes printFlag.
     */
    private fun fullOrderPay(
        payType: Int,
        payAmount: Int,
        authCode: String?,
        chargeAccountName: String?,
        pwd: String?,
        points: Double?,
        couponList: List<CouponInfo>,
        onCreditCustomerId: String,
        onCreditCustomerPwd: String?,
        deposit: Deposit?,
        printTicketFlag: Boolean = false
    ) {
        request(
            viewModel = this,
            requestCall = {
                fullOrderPayRequest(
                    payType = payType,
                    payAmount = payAmount,
                    authCode = authCode,
                    printTicketFlag = printTicketFlag,
                    viewModel = this,
                    chargeAccountName = chargeAccountName,
                    couponList = couponList,
                    onCreditCustomerId = onCreditCustomerId,
                    onCreditCustomerPwd = onCreditCustomerPwd,
                    deposit = deposit,
                    memberPwd = pwd,
                    payPoints = points
                )
            }, successAction = {
                viewUiState = viewUiState.copy(orderDetail = it)
                if (payType == 4) {
                    ToastManager.showToast("会员核销成功")
                    sendEvent(OrderDetailEvent.ClearMemberPayCache)
                }
                if (couponList.isNotEmpty()) {
                    ToastManager.showToast("核销成功")
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
                if (checkAutoFinishOrderSetting(orderDetail = it)) {
                    dispatch(OrderDetailViewIntent.FinishOrder(viewUiState.isSettleBack))
                }
                if (onCreditCustomerId.isNotBlank()) {
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
                if (payType == 4 || (points?:0.0) > 0.0) sendEvent(OrderDetailEvent.FetchMemberInfo)
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
            }, errorAction = {
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                when (it.errCode) {
                    // Same error handling as fastOrderPay: the shopping car refresh always comes
                    // before the code-specific branch.
                    1 -> {
                        viewUiState = viewUiState.copy(payingFlag = true)
                        sendEvent(OrderDetailEvent.ShowPayingTipDialog)
                    }

                    406 -> {
                        val orderDetail = it.data as OrderDetail
                        queryFailInfo(
                            orderDetail.merchantId,
                            orderDetail.subMerchantId,
                            orderDetail.payWay
                        )
                    }

                    else -> {
                        ToastManager.showToast(it.errorMsg)
                    }
                }
                it.printStackTrace()
            }, enableLoading = true
        )
    }

    /**
     * Resets only the paying and settle fields. shopCarId, isFullOrder and orderDetail keep their
     * values.
     */
    fun clearOrderDetailUICache() {
        viewUiState = viewUiState.copy(
            payingFlag = false,
            payingId = null,
            isCancelled = null,
            isSettleBack = false,
            platformType = null
        )
    }

    /**
     * Every condition must hold. Example: remainAmount null counts as 0, a full order reads
     * tableAutoSettle and a fast one reads fastAutoSettle, and a null baseSetting or a missing
     * handover detail yields false.
     */
    private fun checkAutoFinishOrderSetting(orderDetail: OrderDetail): Boolean {
        val syjSetting = UserManager.baseSetting
        val autoFinishOrderSetting =
            if (viewUiState.isFullOrder) syjSetting?.tableAutoSettle ?: false
            else syjSetting?.fastAutoSettle ?: false
        val handover = HandoverManager.get().detail
        // Also needs a non-empty ordId, a platformType other than "7", a handover whose isTurn is
        // true and hasDish set in state.
        return (orderDetail.remainAmount ?: 0) == 0 && autoFinishOrderSetting && !StrUtil.isNullOrEmpty(
            orderDetail.ordId
        ) && viewUiState.platformType != "7" && handover != null && handover.isTurn && viewUiState.hasDish
    }
}
