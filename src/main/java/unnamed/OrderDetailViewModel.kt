/*
 * Coordinates the order detail and payment screen: payment, coupon checks, order completion,
 * polling of a payment in progress, and offline order sync. Each intent comes through
 * handleIntent, which sends it to a method that runs one request call with a fetch lambda, a
 * success lambda and an error lambda. Results are written back into viewUiState, and events tell
 * the UI to refresh the cart, show or close layouts, or fetch a new cart. The offline flag in the
 * state decides whether dataStrategy points at the online or the local strategy. ShopCarUtil flags
 * such as mIsPayedOffline carry state from a successful offline payment into the next pre-check.
 */
package unnamed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow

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
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.NetworkUtil
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.ordermeal.strategy.orderdetail.LocalOrderDetailDataStrategy
import com.talvilia.business.ordermeal.strategy.orderdetail.OnlineOrderDetailDataStrategy
import com.talvilia.business.ordermeal.strategy.orderdetail.OrderDetailDataStrategy
import com.talvilia.device.TouchPayManager
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.localservice.db.AppDatabase
import com.talvilia.localservice.localDateBaseScope
import com.talvilia.logging.fsLogger
import com.talvilia.printer.StrUtil
import com.talvilia.views.toast.ToastManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.viewModelScope

class OrderDetailViewModel : BaseViewModel<OrderDetailViewState, OrderDetailViewIntent, OrderDetailEvent>() {
    /**
     * Built on first access only; the init collector assigns dataStrategy, so the online strategy
     * is created at construction and the local one only once offline mode is first seen.
     */
    internal val mOnlineStrategy: OnlineOrderDetailDataStrategy by lazy {
        OnlineOrderDetailDataStrategy(
            this
        )
    }
    internal val mLocalStrategy: LocalOrderDetailDataStrategy by lazy {
        LocalOrderDetailDataStrategy(
            this
        )
    }
    /**
     * Several calls go through this strategy: getOrderDetail, revokePay, finishOrder, changePay,
     * wipeZero and fastOrderPay. The init collector swaps it, so a call made right after the
     * offline flag changes may still use the previous strategy until the collector runs.
     */
    internal var dataStrategy: OrderDetailDataStrategy = mOnlineStrategy
    override fun initialState(): OrderDetailViewState = OrderDetailViewState()

    /**
     * snapshotFlow reads the offline value inside a snapshot, emits the current value when
     * collection starts, and emits again only when the read value changes. That is why the init
     * collector also sets the first strategy.
     */
    internal var offlineStateFlow = snapshotFlow { viewUiState.offLineState.value }

    init {
        viewModelScope.launch {
            offlineStateFlow.collect {
                // Example: SwitchOfflineMode(true) sets the value to true, the flow emits true,
                // and every later strategy call goes to mLocalStrategy until a false arrives.
                dataStrategy = when (it) {
                    true -> mLocalStrategy
                    false -> mOnlineStrategy
                }

                // When going back online with a network, the state gets a fresh state holder
                // holding false rather than just having its value written.
                if (!it && NetworkUtil.isNetworkAvailable()) {
                    viewUiState = viewUiState.copy(offLineState = mutableStateOf(false))
                }
            }
        }
    }

    /**
     * Toggled by TogglePrintFlag and passed as printTicketFlag to full order pay and as printFlag
     * to finishOrder; fast order pay does not read it.
     */
    var printFlag by mutableStateOf(true)
        private set


    /**
     * Only CreateOrder and FinishOrder branch on state before calling a worker method; the other
     * intents forward their fields or flip one value.
     */
    override suspend fun handleIntent(intent: OrderDetailViewIntent, state: OrderDetailViewState) {
        when (intent) {
            is OrderDetailViewIntent.CreateOrder -> {
                val payParams = intent.orderPayParams
                // Full (table) orders always pay through fullOrderPay, whatever the offline flag.
                // Only fast orders go through the offline pre-check.
                if (viewUiState.isFullOrder) {
                    fullOrderPay(
                        payType = payParams.payType,
                        payAmount = payParams.payAmount,
                        authCode = payParams.authCode,
                        chargeAccountName = payParams.chargeAccountName,
                        pwd = payParams.pwd ?: "",
                        points = payParams.points,
                        couponList = payParams.couponList,
                        onCreditCustomerId = payParams.onCreditCustomerId,
                        onCreditCustomerPwd = payParams.onCreditCustomerPwd,
                        deposit = payParams.deposit,
                        printTicketFlag = printFlag
                    )
                } else {
                    if (viewUiState.offLineState.value) {
                        // preCheckOfflinePay has already shown any needed toast, so the
                        // OfflinePaid and NetWorkUnAvailable branches just return without paying.
                        when (preCheckOfflinePay(intent.orderPayParams)) {
                            OfflinePayState.OfflinePaid -> {
                                return
                            }

                            OfflinePayState.NetWorkUnAvailable -> {
                                return
                            }

                            OfflinePayState.NormalOfflinePay -> {
                                fastOrderPay(
                                    payType = payParams.payType,
                                    payAmount = payParams.payAmount,
                                    authCode = payParams.authCode,
                                    quickPayFlag = payParams.quickPayFlag,
                                    chargeAccountName = payParams.chargeAccountName,
                                    pwd = payParams.pwd ?: "",
                                    points = payParams.points,
                                    couponList = payParams.couponList,
                                    onCreditCustomerId = payParams.onCreditCustomerId,
                                    onCreditCustomerPwd = payParams.onCreditCustomerPwd,
                                    deposit = payParams.deposit
                                )
                            }

                            // The UI receives a callback; only when it runs does the offline order
                            // get synced and the fast payment start online.
                            OfflinePayState.SwitchOnlinePay -> {
                                sendEvent(OrderDetailEvent.SyncShopCarAndPayEvent {
                                    // If syncOfflineOrder returns early (no login shop id, or no
                                    // local order key), the success callback never runs and no
                                    // payment is made.
                                    viewModelScope.launch {
                                        // 先同步离线订单，再发起支付
                                        syncOfflineOrder {
                                            fastOrderPay(
                                                payType = payParams.payType,
                                                payAmount = payParams.payAmount,
                                                authCode = payParams.authCode,
                                                quickPayFlag = payParams.quickPayFlag,
                                                chargeAccountName = payParams.chargeAccountName,
                                                pwd = payParams.pwd ?: "",
                                                points = payParams.points,
                                                couponList = payParams.couponList,
                                                onCreditCustomerId = payParams.onCreditCustomerId,
                                                onCreditCustomerPwd = payParams.onCreditCustomerPwd,
                                                deposit = payParams.deposit
                                            )
                                        }
                                    }
                                })
                            }
                        }
                    } else {
                        fastOrderPay(
                            payType = payParams.payType,
                            payAmount = payParams.payAmount,
                            authCode = payParams.authCode,
                            quickPayFlag = payParams.quickPayFlag,
                            chargeAccountName = payParams.chargeAccountName,
                            pwd = payParams.pwd ?: "",
                            points = payParams.points,
                            couponList = payParams.couponList,
                            onCreditCustomerId = payParams.onCreditCustomerId,
                            onCreditCustomerPwd = payParams.onCreditCustomerPwd,
                            deposit = payParams.deposit
                        )
                    }
                }
            }

            is OrderDetailViewIntent.FetchOrderDetail -> {
                // shopCarId, currentShopCar and isFullOrder are set before loading, because the
                // pay, finish and sync methods later read them from state.
                viewUiState = 
                    viewUiState.copy(
                        shopCarId = intent.shopCarId,
                        currentShopCar = intent.shoppingCar,
                        isFullOrder = intent.isFullOrder
                    )
                
                // The detail loads through whichever strategy is current at this moment.
                getOrderDetail(intent.needRefreshShoppingCar)
            }

            is OrderDetailViewIntent.TogglePrintFlag -> {
                printFlag = !printFlag
            }

            is OrderDetailViewIntent.QueryOrderStatus -> {
                queryOrderStatus()

            }

            is OrderDetailViewIntent.GrouponPreVerifyFastJudge -> {
                grouponVerifyFirstForFastJudge(intent.grouponType, intent.couponList)
            }

            is OrderDetailViewIntent.GrouponPreVerifyFullJudge -> {
                grouponVerifyFirstForDinnerJudge(intent.shopCarId, intent.grouponType, intent.couponList)
            }

            is OrderDetailViewIntent.GrouponPreVerifyFast -> {
                grouponVerifyFirstForFast(intent.grouponType, intent.couponList, intent.sizeId, intent.selectableIdList)
            }

            is OrderDetailViewIntent.GrouponPreVerifyFull -> {
                grouponVerifyFirstForDinner(
                    intent.shopCarId,
                    intent.grouponType,
                    intent.couponList,
                    intent.sizeId,
                    intent.selectableIdList
                )
            }

            is OrderDetailViewIntent.CancelPayingOrder -> {
                cancelPayingOrder()
            }

            is OrderDetailViewIntent.ClearUICache -> {
                clearOrderDetailUICache()
            }

            is OrderDetailViewIntent.RevokePay -> {
                // A null order id would pick the bare request in OrderDetailViewModelRevokePay.kt and drop its answer.
                revokePay(intent.payType, intent.amount, intent.payInfoId, intent.orderId ?: viewUiState.shopCarId)
            }

            is OrderDetailViewIntent.CancelOrderPayment -> {
                cancelOrderPayment(intent.payInfoId)
            }

            is OrderDetailViewIntent.FinishOrder -> {
                // With no refund request, an order that has a deposit payment and a cashier
                // deposit is checked before finishing. Example: deposit amount 500 shows the
                // refund dialog and stops here; amount 0 falls through and finishes at once.
                if (intent.depositRefundReqBean == null && viewUiState.orderDetail.hasDepositPay() && viewUiState.orderDetail.cashierCustomerDeposit != null) {
                    if (viewUiState.orderDetail.cashierCustomerDeposit?.amount!! > 0) {
                        sendEvent(OrderDetailEvent.ShowRefundDepositDialog)
                        return
                    }
                }
                // The shop cart id from state is passed as the order id; finishOrder turns null
                // into an empty string.
                finishOrder(intent.depositRefundReqBean, printFlag, viewUiState.shopCarId, intent.reverseFlag)
            }

            is OrderDetailViewIntent.ChangePay -> {
                changePay(intent.amount)
            }

            is OrderDetailViewIntent.WipeZero -> {
                wipeZero(intent.zeroFlag, intent.zeroAmount, intent.onSuccess)
            }

            is OrderDetailViewIntent.QueryCouponList -> {
                queryCouponList(intent.platformType, intent.code)
            }

            is OrderDetailViewIntent.QueryCouponListPreVerify -> {
                queryPreVerifyCouponList(intent.platformType, intent.code)
            }

            is OrderDetailViewIntent.SwitchOfflineMode -> {
                // Writing the value is enough: the init collector picks up the change and swaps
                // dataStrategy.
                viewUiState.offLineState.value = intent.offlineState
            }

            is OrderDetailViewIntent.SyncCurrentOrder -> {
                syncOfflineOrder()
            }
        }
    }

    /**
     * Checks run in this order. First, a fast order already paid offline blocks every pay type
     * except 11 and 30. Next, 11 and 30 pay offline with no network check. Otherwise, the payment
     * switches online if a network exists, or is refused. Example: payType 2 with mIsPayedOffline
     * true gives OfflinePaid. payType 11 with the same flag gives NormalOfflinePay.
     */
    internal fun preCheckOfflinePay(orderPayParams: OrderPayParams): OfflinePayState {
        // mIsPayedOffline is set by fastOrderPay's success path after an offline payment of type
        // 11 or 30.
        if (viewUiState.offLineState.value && ShopCarUtil.mIsPayedOffline && (orderPayParams.payType != 11 && orderPayParams.payType != 30)) {
            viewModelScope.launch {
                ToastManager.showToast("该订单已离线支付")
            }
            return OfflinePayState.OfflinePaid
        }
        // 11 和 30 两种支付方式不走网络校验
        if (orderPayParams.payType == 11 || orderPayParams.payType == 30) {
            return OfflinePayState.NormalOfflinePay
        }

        return if (NetworkUtil.isNetworkAvailable()) {
            // This flag is set on ShopCarUtil before the sync-then-pay flow that SwitchOnlinePay
            // starts.
            ShopCarUtil.fastOnlinePay = true
            OfflinePayState.SwitchOnlinePay
        } else {
            viewModelScope.launch {
                ToastManager.showToast("网络不可用，请切换支付方式")
            }
            OfflinePayState.NetWorkUnAvailable
        }
    }

    // 查询优惠券信息
    internal fun queryCouponList(platformType: CouponPlatformType, code: String) {
        request(
            {
                // The package-qualified name calls the top-level function of the same name; an
                // unqualified call here would resolve to this member.
                unnamed.queryCouponList(platformType, code)
            },
            {
                // The result goes to the UI together with the platform type that was queried;
                // failures are ignored.
                sendEvent(OrderDetailEvent.UpdateCouponQueryResult(it, platformType))
            },
            {
            },
            true
        )
    }

    // 预校验查询优惠券信息
    internal fun queryPreVerifyCouponList(platformType: CouponPlatformType, code: String) {
        request(
            {
                // Qualified for the same reason as in queryCouponList, so it does not call this
                // member again.
                unnamed.queryPreVerifyCouponList(platformType, code)
            },
            {
                sendEvent(OrderDetailEvent.UpdatePreVerifyCouponQueryResult(it, platformType))
            },
            {
            },
            true
        )
    }


    // 取消指定支付
    internal fun cancelOrderPayment(paymentId: String) {
        // Success and failure both reload the detail and the cart, so the screen shows the
        // server's payment list either way.
        request(
            {
                ApiManger.INSTANCE.baseApiService.cancelOrderPayment(
                    RequestBodyBuilder()
                        .put("paymentId", paymentId)
                        .put("shopCarId", viewUiState.shopCarId).build()
                )
            },
            {
                getOrderDetail(true)
            },
            {
                getOrderDetail(true)
            },
            true
        )
    }

    // 撤销支付
    internal fun revokePay(payType: String, payAmount: Int, id: String, ordId: String) {
        // Goes through dataStrategy; on success the returned detail replaces the stored one and a
        // toast confirms it.
        request(
            {
                dataStrategy.revokePay(payType, payAmount, id, ordId)
            },
            {
                viewUiState = viewUiState.copy(orderDetail = it)
                ToastManager.showToast("撤销成功")
            },
            {
            },
            true
        )
    }

    // 获取订单详情
    internal fun getOrderDetail(needRefreshShoppingCar: Boolean = false) {
        // The detail is stored before the cart refresh event goes out, so a listener reacting to
        // that event sees the new detail.
        request(
            {
                dataStrategy.getOrderDetail()
            },
            {
                viewUiState = viewUiState.copy(orderDetail = it)
                if (needRefreshShoppingCar) {
                    sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                }
            },
            {
            },
            true
        )
    }

    // 快餐-团购券预校验判断
    internal fun grouponVerifyFirstForFastJudge(grouponType: Int, couponList: List<CouponInfo>) {
        request(
            {
                // Passing the view model as a third argument picks a different function of this
                // name, not a recursive call of this member.
                grouponVerifyFirstForFastJudge(grouponType, couponList, this@OrderDetailViewModel)
            },
            {
                // An optional meal set needs a chosen size and items first. The UI fetches the
                // dish detail and later sends GrouponPreVerifyFast with sizeId and
                // selectableIdList. Missing ids are sent as empty strings.
                if (it.isOptionalMealset()) {
                    sendEvent(
                        OrderDetailEvent.FetchDishDetailBeforeAddDish(it.id ?: "", it.dishId ?: "", grouponType, couponList)
                    )
                } else {
                    // Not an optional meal set: verification runs at once with no size and an
                    // empty selection.
                    grouponVerifyFirstForFast(grouponType, couponList)
                }
            },
            {
                ToastManager.showToast(it.message ?: "")
            },
            true
        )
    }

    // 快餐-团购券预校验
    internal fun grouponVerifyFirstForFast(grouponType: Int, couponList: List<CouponInfo>, sizeId: String? = null, selectableIdList: List<SelectedMealSet> = arrayListOf()) {
        request(
            {
                // The five-argument call resolves to the top-level function of this name, not this
                // member.
                grouponVerifyFirstForFast(grouponType, couponList, this@OrderDetailViewModel, sizeId, selectableIdList)
            },
            {
                // On success the order detail is refreshed, the cart is refetched, the pay info
                // layout opens and any dialog closes. Failures only show the error message.
                viewUiState = viewUiState.copy(orderDetail = it)
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                sendEvent(OrderDetailEvent.ShowPayInfoLayout)
                sendEvent(OrderDetailEvent.DismissDialog)
            },
            {
                ToastManager.showToast(it.message ?: "")
            },
            true
        )
    }

    // 正餐-团购券预校验判断
    internal fun grouponVerifyFirstForDinnerJudge(shopCarId: String, grouponType: Int, couponList: List<CouponInfo>) {
        request(
            {
                // Note the different argument order from this member: the shop cart id comes third
                // here.
                grouponVerifyFirstForDinnerJudge(grouponType, couponList, shopCarId, this@OrderDetailViewModel)
            },
            {
                if (it.isOptionalMealset()) {
                    sendEvent(
                        OrderDetailEvent.FetchDishDetailBeforeAddDish(it.id ?: "", it.dishId ?: "", grouponType, couponList)
                    )
                } else {
                    grouponVerifyFirstForDinner(shopCarId, grouponType, couponList)
                }
            },
            {
                ToastManager.showToast(it.message ?: "")
            },
            true
        )
    }

    /**
     * Same flow as grouponVerifyFirstForFast for table orders, plus queuing of any print tasks the
     * server returned.
     */
    internal fun grouponVerifyFirstForDinner(shopCarId: String, grouponType: Int, couponList: List<CouponInfo>, sizeId: String? = null, selectableIdList: List<SelectedMealSet> = arrayListOf()) {
        request(
            {
                grouponVerifyFirstForDinner(grouponType, couponList, shopCarId, this@OrderDetailViewModel, sizeId, selectableIdList)
            },
            {
                viewUiState = viewUiState.copy(orderDetail = it)
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                sendEvent(OrderDetailEvent.ShowPayInfoLayout)
                sendEvent(OrderDetailEvent.DismissDialog)
                // Print tasks are queued only when the list exists and has at least one id.
                if (it.printerTaskIds != null && it.printerTaskIds!!.size > 0) {
                    PrintTaskManager.instance.addTasks(it.printerTaskIds)
                }
            },
            {
                ToastManager.showToast(it.message ?: "")
            },
            true
        )
    }

    /**
     * Finishing runs through dataStrategy. Full orders or a reversal leave the screen with a table
     * event. A fast order resets the cart and the UI, gets a new cart, then queues any print
     * tasks. A failure only refreshes the cart.
     */
    internal fun finishOrder(depositRefund: DepositRefundReqBean?, printFlag: Boolean = true, ordId: String? = "", reverseFlag: Boolean = false) {
        request(
            {
                dataStrategy.finishOrder(depositRefund, printFlag, ordId ?: "", reverseFlag)
            },
            {
                // The first argument of TableStateEvent is 0 when the auto clean table setting is
                // on, else 3. A missing shop cart id is sent as an empty string.
                if (viewUiState.isFullOrder || reverseFlag) {
                    FSNavigatorManager.navigator.goBackWith(
                        TableStateEvent(
                            if (UserManager.getBaseSetting()?.autoCleanTableSwitch == true) 0 else 3,
                            viewUiState.shopCarId ?: "",
                            0,
                            0
                        )
                    )
                } else {
                    if (!viewUiState.isFullOrder) {
                        // 重置快餐购物车状态
                        ShopCarUtil.resetFastShopCarState()
                        // Dismiss, clear, then reload the menu, so the fast order screen is ready
                        // for the next order before the detail is emptied.
                        sendEvent(OrderDetailEvent.DismissPayInfoLayout)
                        sendEvent(OrderDetailEvent.ClearUIDataCache)
                        sendEvent(OrderDetailEvent.GetDishMenuList)
                        ToastManager.showToast("收款成功！菜品已经下单到厨房")
                        viewUiState = viewUiState.copy(orderDetail = OrderDetail())

                        // Offline, the finished order is uploaded first, then a new cart is
                        // requested. Online, the new cart is requested only after the coroutine
                        // has reset the cart id.
                        if (viewUiState.offLineState.value) {
                            // 同步这笔订单
                            syncOfflineOrder()
                            sendEvent(OrderDetailEvent.FetchNewShopCar)
                        } else {
                            viewModelScope.launch {
                                viewUiState = viewUiState.copy(shopCarId = getNewShopCarIdPreCallApi())
                                sendEvent(OrderDetailEvent.FetchNewShopCar)
                            }
                        }
                    }
                    if (reverseFlag) {
                        FSNavigatorManager.navigator.goBack()
                    }
                    // 添加打印任务
                    if (it != null && it.isPrinter() && it.printerTaskIds.isNotEmpty()) {
                        // Print tasks are queued only when the response says to print and carries
                        // task ids.
                        if (it.isPrinter()) {
                            PrintTaskManager.instance.addTasks(it.printerTaskIds)
                        }
                    }
                }
            },
            {
                // A finish failure refreshes the cart so the UI shows the server's current state.
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
            },
            false
        )
    }

    /**
     * Goes through dataStrategy and replaces the stored detail with the result; failures are
     * ignored.
     */
    internal fun changePay(changeAmount: Int) {
        request(
            {
                dataStrategy.changePay(changeAmount)
            },
            {
                viewUiState = viewUiState.copy(orderDetail = it)
            },
            {
            },
            true
        )
    }

    /**
     * onFinishCallback runs only after success, after the cart refresh and dialog close events; a
     * failure neither calls it nor sends any event.
     */
    internal fun wipeZero(zeroFlag: Boolean, zeroAmount: Int, onFinishCallback: () -> Unit = {}) {
        request(
            {
                dataStrategy.wipeZero(zeroFlag, zeroAmount)
            },
            {
                viewUiState = viewUiState.copy(orderDetail = it)
                //更新购物车信息
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                sendEvent(OrderDetailEvent.DismissDialog)
                onFinishCallback()
            },
            {
            },
            true
        )
    }

    /**
     * 快餐下单支付
     */
    internal fun fastOrderPay(
        payType: Int,
        payAmount: Int,
        authCode: String,
        quickPayFlag: Boolean,
        chargeAccountName: String,
        pwd: String,
        points: Double?,   // 使用积分
        couponList: List<CouponInfo>,
        onCreditCustomerId: String,
        onCreditCustomerPwd: String,
        deposit: Deposit?
    ) {
        // Sent through dataStrategy, so an offline fast order is paid against the local strategy.
        request(
            {
                dataStrategy.fastOrderPay(
                    payType, payAmount, authCode, quickPayFlag, chargeAccountName, pwd,
                    points, couponList, onCreditCustomerId,
                    onCreditCustomerPwd, deposit
                )
            },
            {
                // Set on every successful fast payment, before the branch below, whether or not
                // the order is finished.
                ShopCarUtil.mIsCreateOrder = true
                if (payType == 4) {
                    ToastManager.showToast("会员核销成功")
                    sendEvent(OrderDetailEvent.ClearMemberPayCache)
                }
                // 快捷支付已完成订单或满足自动结算条件
                if ((quickPayFlag && it.orderState == 5) || checkAutoFinishOrderSetting(it)) {
                    // The order is done, either because quick pay returned order state 5 or
                    // because auto settle applies. The cart, UI and stored detail are reset right
                    // away.
                    ShopCarUtil.resetFastShopCarState()
                    sendEvent(OrderDetailEvent.DismissPayInfoLayout)
                    sendEvent(OrderDetailEvent.ClearUIDataCache)
                    sendEvent(OrderDetailEvent.GetDishMenuList)
                    ToastManager.showToast("收款成功！菜品已经下单到厨房")
                    // 重置状态
                    viewUiState = viewUiState.copy(orderDetail = OrderDetail())
                    // 非快捷支付需要结算订单
                    if (!quickPayFlag) {
                        // Only non-quick pays are finished here. The FinishOrder branch in
                        // handleIntent checks the deposit against the detail that was just reset.
                        dispatch(
                            OrderDetailViewIntent.FinishOrder(
                                null,
                                viewUiState.isSettleBack
                            )
                        )
                    }

                    // Offline orders are synced, then the new cart is fetched a moment later.
                    if (viewUiState.offLineState.value) {
                        // 同步这笔订单
                        syncOfflineOrder()
                        // Offline: the sync starts without waiting; then, in a coroutine, the cart
                        // id is cleared and fastOrderPayDelay runs instead of an immediate new
                        // cart fetch.
                        viewModelScope.launch {
                            viewUiState = viewUiState.copy(shopCarId = getNewShopCarIdPreCallApi())
                            fastOrderPayDelay(this@OrderDetailViewModel)
                        }
                    } else {
                        viewModelScope.launch {
                            viewUiState = viewUiState.copy(shopCarId = getNewShopCarIdPreCallApi())
                            sendEvent(OrderDetailEvent.FetchNewShopCar)
                        }
                    }
                    // Runs on the finished path only; the partial payment path below leaves the
                    // global pay state alone.
                    GlobalStateManager.state.finishPay()
                } else {
                    // The order is still open. The returned detail is shown with the pay layout so
                    // more payments can be added.
                    viewUiState = viewUiState.copy(orderDetail = it)
                    sendEvent(OrderDetailEvent.ShowPayInfoLayout)
                    // Member info reloads when the pay type is 4 or points were spent, since
                    // either can change the member's balance. Example: points 0.0 with payType 1
                    // skips it.
                    if (payType == 4 || (points ?: 0.0) > 0.0) {
                        sendEvent(OrderDetailEvent.FetchMemberInfo)
                    }
                    //更新购物车信息
                    if (viewUiState.offLineState.value) {
                        when (payType) {
                            11, 30 -> {
                                // This flag makes the next preCheckOfflinePay refuse other offline
                                // pay types for this order.
                                ShopCarUtil.mIsPayedOffline = true
                            }
                        }
                        // Offline, a new cart is fetched instead of refreshing the current one.
                        sendEvent(OrderDetailEvent.FetchNewShopCar)
                    } else {
                        sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                    }

                }
                // 销毁前台服务
                TouchPayManager.instance?.stopService(object : TouchPayManager.TouchPayCallBack {})
                // These run after both branches: the TouchPay service is stopped, and coupon or
                // credit-customer dialogs are closed when those were used.
                if (!couponList.isNullOrEmpty()) {
                    ToastManager.showToast("核销成功")
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
                if (onCreditCustomerId.isNotBlank()) {
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
            },
            {
                //更新购物车信息
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                // Error code 1 marks the payment as in progress and shows the paying tip.
                // queryOrderStatus later acts only while payingFlag is true.
                if (it.errCode == 1) {
                    // 标记支付中并弹出支付提示
                    viewUiState = viewUiState.copy(payingFlag = true)
                    sendEvent(OrderDetailEvent.ShowPayingTipDialog)
                } else if (it.errCode == 406) {
                    // For code 406 the error data is cast to OrderDetail to get the merchant,
                    // sub-merchant and pay way for the failure lookup.
                    val orderDetail = it.data as OrderDetail
                    queryFailInfo(orderDetail.merchantId, orderDetail.subMerchantId, orderDetail.payWay)
                } else {
                    ToastManager.showToast(it.errorMsg)
                }
                it.printStackTrace()
            },
            true
        )
    }


    /**
     * 支付失败后查询失败信息
     */
    internal fun queryFailInfo(merchantId: String, subMerchantId: String, payWay: Int) {
        // Asks the server for the auth information of this merchant, sub-merchant and pay way.
        request(
            {
                ApiManger.INSTANCE.baseApiService.getAuthCodeUrl(
                    RequestBodyBuilder().put("merchantId", merchantId).put("subMerchantId", subMerchantId).put("payWay", payWay).build()
                )
            },
            {
                val authBean = PayFailtAuthBean().apply {
                    paySuccess = false
                    url = it.authOssUrl
                    msg = it.msg
                    this.payWay = payWay
                }
            },
            {
                if (it.errCode == 405) {
                    val authBean = PayFailtAuthBean()
                    authBean.paySuccess = false
                    authBean.payWay = payWay
                    authBean.url = ""
                    authBean.msg = it.errorMsg
                }
            },
            true
        )
    }

    // 更新付款状态
    internal fun queryOrderStatus() {
        // Always calls the online API with the current shop cart id, whatever dataStrategy is; a
        // missing id is sent as an empty string.
        request(
            {
                ApiManger.INSTANCE.baseApiService.getOrderDetail(viewUiState.shopCarId ?: "")
            },
            {
                // If payingFlag was cleared meanwhile, for example by clearOrderDetailUICache, the
                // response is ignored and the detail is left as it is.
                if (!viewUiState.payingFlag) {
                    return@request
                }
                viewUiState = viewUiState.copy(orderDetail = it)
                // An empty or null payment list clears payingId and sets payResumeFlag to false,
                // but payingFlag stays true.
                val payInfoList = it.payInfoList.run {
                    if (isNullOrEmpty()) {
                        viewUiState = viewUiState.copy(payingId = null, payResumeFlag = false)
                        return@request
                    }
                    this
                }
                // 记录正在支付的支付id
                payInfoList.forEach { payInfo ->
                    if (payInfo.isPaying()) {
                        // The first payment still in progress is recorded and polling stays
                        // active. Example: payments [A paid, B paying, C paying] record B's id.
                        viewUiState = viewUiState.copy(payingId = payInfo.id)
                        return@request
                    }
                }
                //更新当前正在支付的订单为空
                viewUiState = viewUiState.copy(payingFlag = false, payingId = null, payResumeFlag = null)
                if (checkAutoFinishOrderSetting(it)) {
                    dispatch(
                        OrderDetailViewIntent.FinishOrder(
                            null,
                            viewUiState.isSettleBack
                        )
                    )
                }
            },
            {
                ToastManager.showToast(it.errorMsg)
            },
            false
        )
    }

    // 检查自动结算设置开关
    internal fun checkAutoFinishOrderSetting(detail: OrderDetail): Boolean {
        // Auto settle depends on the table or fast setting, chosen by isFullOrder; a missing
        // setting counts as off.
        val settings = UserManager.getBaseSetting()
        val autoFinishOrder = if (viewUiState.isFullOrder) {
            settings?.tableAutoSettle ?: false
        } else {
            settings?.fastAutoSettle ?: false
        }
        val closeTime = HandoverManager.get().detail
        // All conditions must hold: the remaining amount is 0 (null counts as 0), auto settle is
        // on, an order id exists, the platform type is not "7", a handover detail exists with
        // isTurn set, the order has dishes, and isSettleBack is false. Example: remainAmount 100
        // returns false whatever the rest.
        return (detail.remainAmount
            ?: 0) == 0 && autoFinishOrder && (!StrUtil.isNullOrEmpty(detail.ordId)) && viewUiState.platformType != "7" && closeTime != null && closeTime.isTurn && viewUiState.hasDish && !viewUiState.isSettleBack
    }


    // 取消当前正在进行的支付
    internal fun cancelPayingOrder() {
        // Cancels the payment recorded by queryOrderStatus; without one, an empty payment id is
        // sent.
        request(
            {
                ApiManger.INSTANCE.baseApiService.cancelOrderPayment(
                    RequestBodyBuilder()
                        .put("paymentId", viewUiState.payingId ?: "")
                        .put("shopCarId", viewUiState.shopCarId).build()
                )
            },
            {
                // On success payingFlag stays as it is; payResumeFlag true and no payingId let the
                // UI resume.
                viewUiState = viewUiState.copy(payingId = null, payResumeFlag = true)
            },
            {
                // On failure polling stops (payingFlag false) and payResumeFlag goes back to null
                // before the error toast.
                viewUiState = viewUiState.copy(payingFlag = false, payResumeFlag = null)
                ToastManager.showToast(it.errorMsg)
            },
            true
        )
    }

    /**
     * Resets the detail and all three paying fields, so a poll response still in flight is then
     * ignored by queryOrderStatus.
     */
    internal fun clearOrderDetailUICache() {
        viewUiState = 
            viewUiState.copy(
                orderDetail = OrderDetail(),
                payingFlag = false,
                payingId = null,
                payResumeFlag = null
            )
        
    }


    /**
     * 正餐下单支付
     */
    internal fun fullOrderPay(
        payType: Int,
        payAmount: Int,     // 支付金额
        authCode: String,
        chargeAccountName: String,
        pwd: String,
        points: Double?,   // 使用积分
        couponList: List<CouponInfo>,
        onCreditCustomerId: String,
        onCreditCustomerPwd: String,
        deposit: Deposit?,
        printTicketFlag: Boolean = false
    ) {
        // Full orders always use the online preOrderPay API directly, bypassing dataStrategy and
        // the offline flag.
        request(
            {
                // deposit is added only when present; null points are sent as 0.0.
                ApiManger.INSTANCE.baseApiService.preOrderPay(
                    RequestBodyBuilder()
                        .put("payType", payType)
                        .put("payAmount", payAmount)
                        .put("authCode", authCode)
                        .put("printTicketFlag", printTicketFlag)
                        .put("shopCarId", viewUiState.shopCarId)
                        .put("chargeAccountName", chargeAccountName)
                        .put("couponList", couponList)
                        .put("onCreditCustomerId", onCreditCustomerId)
                        .put("onCreditCustomerPwd", onCreditCustomerPwd)
                        .apply { deposit?.let { put("deposit", it) } }
                        .put("pwd", pwd)
                        .put("points", points ?: 0.0)
                        .build()
                )
            },
            {
                // Unlike the fast path, the returned detail is always stored first, and the order
                // is finished only by the auto settle check below.
                viewUiState = viewUiState.copy(orderDetail = it)
                if (payType == 4) {
                    ToastManager.showToast("会员核销成功")
                    sendEvent(OrderDetailEvent.ClearMemberPayCache)
                }
                if (!couponList.isNullOrEmpty()) {
                    ToastManager.showToast("核销成功")
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
                // 销毁前台服务
                TouchPayManager.instance?.stopService(object : TouchPayManager.TouchPayCallBack {})
                if (checkAutoFinishOrderSetting(it)) {
                    dispatch(
                        OrderDetailViewIntent.FinishOrder(
                            null,
                            viewUiState.isSettleBack
                        )
                    )
                }
                if (onCreditCustomerId.isNotBlank()) {
                    sendEvent(OrderDetailEvent.DismissDialog)
                }
                if (payType == 4 || (points ?: 0.0) > 0.0) {
                    sendEvent(OrderDetailEvent.FetchMemberInfo)
                }
                //更新购物车信息
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                // The global pay state is finished on every successful full order payment, even
                // when the order stays open.
                GlobalStateManager.state.finishPay()
            },
            {
                //更新购物车信息
                sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
                // Same error handling as fastOrderPay: code 1 starts the paying flow, and 406
                // looks up the failure information.
                if (it.errCode == 1) {
                    // 标记支付中并弹出支付提示
                    viewUiState = viewUiState.copy(payingFlag = true)
                    sendEvent(OrderDetailEvent.ShowPayingTipDialog)
                } else if (it.errCode == 406) {
                    val orderDetail = it.data as OrderDetail
                    queryFailInfo(orderDetail.merchantId, orderDetail.subMerchantId, orderDetail.payWay)
                } else {
                    ToastManager.showToast(it.errorMsg)
                }
                it.printStackTrace()
            },
            true
        )
    }

    // 同步离线订单
    internal fun syncOfflineOrder(syncSuccess: () -> Unit = {}) {
        // A missing cart or order key gives 0, which ends the method two lines below.
        val ordId = viewUiState.currentShopCar?.orderPriKey ?: 0L
        // Without a logged-in shop id the method returns before anything is read, and syncSuccess
        // is not called.
        val tenantId = UserManager.getLoginInfo()?.shopId?.toInt() ?: return
        val db = AppDatabase.getInstance()
        if (ordId == 0L) return
        // Both local reads start on the database scope at once; their deferred results go to the
        // upload call.
        val orderAsync = localDateBaseScope.async {
            db.orderDao().selectById(ordId, tenantId)
        }
        val payListAsync = localDateBaseScope.async {
            db.localPayInfoDao().payListAsync(tenantId, ordId)
        }
        request(
            {
                // The upload receives the deferred order and payment list.
                SyncOfflineOrderCall(orderAsync, payListAsync)()
            },
            {
                // The local order is marked as synced on IO without waiting; syncSuccess runs
                // right away, possibly before that update ends.
                viewModelScope.launch(Dispatchers.IO) {
                    updateLocalOrder(ordId)
                }
                syncSuccess()
            },
            {
                fsLogger.debug(it.errorMsg)
                // Only this exact server message, which says the order was already uploaded, marks
                // the local copy as synced; any other error is only logged.
                if ("请勿重复上传订单" == it.errorMsg) {
                    viewModelScope.launch {
                        // 服务端已有该订单，本地标记为已同步
                        val shopId = UserManager.getLoginInfo()?.shopId?.toInt() ?: return@launch
                        val localDb = AppDatabase.getInstance()
                        val order = localDb.orderDao().selectById(ordId, shopId)
                        // Same update as updateLocalOrder, done on the main coroutine scope rather
                        // than on IO.
                        order.offlineFlag = false
                        localDb.orderDao().updateOrder(order)
                    }
                }
            },
            false
        )
    }

    /**
     * The cart id for the next fast order: the local fast cart starts afresh, and fast carts are
     * addressed by the cashier rather than by an id, so the id is empty.
     */
    private fun getNewShopCarIdPreCallApi(): String {
        ShopCarUtil.resetFastShopCarState()
        return ""
    }

    /**
     * Loads the order by key and shop id and clears its offline flag; returns silently when no
     * login shop id is available.
     */
    internal suspend fun updateLocalOrder(ordId: Long) {
        val tenantId = UserManager.getLoginInfo()?.shopId?.toInt() ?: return
        val db = AppDatabase.getInstance()
        val order = db.orderDao().selectById(ordId, tenantId)
        order.offlineFlag = false
        db.orderDao().updateOrder(order)
    }

}
