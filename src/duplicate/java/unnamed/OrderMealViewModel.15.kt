/*
 * Runs the ordering screen for one shop car, from loading through dish actions to cleanup. init
 * loads the car from the server, and onGetTableSuccess fills the view state, after which a
 * RefreshActivity intent redraws the screen. UI actions come in through dispatchIntent, which maps
 * each one to a request built from shopCarId plus either the batch selection or the single
 * selected dish. On success the handler updates the cached ShoppingCar or waitForFlagList and then
 * sends a CommonEvent or a refresh. EventBus events arrive in receiveEvent, where a
 * CheckingSuccessEvent triggers a full reload. onCleared undoes the EventBus and face-module setup
 * and deletes the local check cache for the car.
 */
package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * State is read through getViewUiState(). Some handlers change the returned object in place, while
 * the lambda form replaces it with a copy, and both styles are used below.
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    companion object {
        private const val TAG = "OrderMealViewModel"
    }
    override val viewState: OrderMealViewState = OrderMealViewState()

    /** 待添加菜品的数量更新*/
    val addDishNumMap = HashMap<Int, ShoppingCar>()

    /** pin集合*/
    private val joinPinMap = HashMap<String, ShoppingCarDTO>()


    /**
     * A StateFlow needs a starting value, so this one begins with MsgBean.empty(). Like any
     * StateFlow it keeps only the latest value and ignores an equal value set again.
     */
    private val pinEventFlow = MutableStateFlow<MsgBean>(MsgBean.empty())

    /**初始化*/
    fun init(shopCarId: String, syncNetData: Boolean = true) {
        FaceScanManager.enterBusiness(FSFaceConstants.ModuleCode.ORDERING)
        FaceScanManager.addCallback(faceDetectorCallback)
        // Registration happens only on first entry because init runs again for GetShopCarData
        // intents, and registering the same subscriber twice makes EventBus throw. The face module
        // and callback are set up on every call.
        if (!viewUiState.isEntered) {
            EventBus.getDefault().register(this)
            // The check for RUSH, WAIT_FOR, COMEPLAIN and REFUND also runs only on first entry.
            // onGetTableSuccess later asks isAuthorized about COMEPLAIN.
            AuthorizeManager.checkFuction(listOf(AuthorizeId.RUSH, AuthorizeId.WAIT_FOR, AuthorizeId.COMEPLAIN, AuthorizeId.REFUND))
        }
        // With syncNetData false, the screen is redrawn from the current state without a network
        // call.
        if (!syncNetData) {
            //刷新界面，不需要问台详情
            viewModelScope.launch {
                // shopCarId is not used in this branch, so the refresh redraws whatever car the
                // state already holds.
                sendIntent(ViewIntent.RefreshActivity)
            }
        } else {
            //进入点餐界面，获取问台数据
            getTableList(shopCarId)
        }
    }

    /** 获取问台数据*/
    private fun getTableList(shopCarId: String) {
        //问台数据加载前必须保证有得菜品数据
        request(
            {
                // Loads the whole car by id. A success goes to onGetTableSuccess, and a failure
                // dismisses the loading UI and sends the error toast and events.
                ApiManger.INSTANCE.baseApiService.getRestoreCheckingShopcar(shopCarId)
            }, { result ->
                onGetTableSuccess(result)
            }, { error ->
                dismissLoadingUi()
                // The toast comes first, then the error-message event (type 2), then a type 3
                // event with no payload.
                viewModelScope.launch {
                    sendIntent(ViewIntent.IntentShowToast(error.message, 2))
                    sendEvent(OrderMealEvent.CommonEvent(2, error.message))
                    sendEvent(OrderMealEvent.CommonEvent(3))
                }
            }, true
        )
    }

    /**
     * Called only from getTableList's success path. joinPinMap is not cleared here, so entries
     * from an earlier load stay unless a new child dish has the same parentId.
     */
    private fun onGetTableSuccess(result: ShoppingCar) {
        // The price calculation runs synchronously on the result before the UI state is updated
        // inside the coroutine.
        calculateShopCarWhenDismiss(result.dishPrice, result.isChild(), result.childService, result.extractService, result.billRound)
        //请求结束后，是否轮询
        changeRepeatState(result.payStateInt)
        // RefreshActivity is sent at the end of this coroutine, after the state fields and
        // joinPinMap are set, so the redraw sees the new car.
        viewModelScope.launch {
            getViewUiState().apply {
                this.shopCarId = result.id
                this.shopCarData = result
                // The previous selection list is replaced with one built from the loaded dishList.
                this.selectDishList = result.dishList.toIndexDish()
                this.isRefreshedPopUps = true
                // Branch order matters: without the COMEPLAIN permission the button is hidden
                // whatever checkingFlag holds. A null checkingFlag falls through to Complain.
                val show = when (true) {
                    AuthorizeManager.isAuthorized(AuthorizeId.COMEPLAIN) == false -> Show.None
                    result.checkingFlag == true -> Show.Complain
                    result.checkingFlag == false -> Show.CancelComplain
                    else -> Show.Complain
                }
                this.complaintButtonState = show
            }
            //删拼菜品
            if (result.isChildDish()) {
                // Child dishes are keyed by parentId, so a later child with the same parent
                // replaces an earlier one.
                result.dishList.filter { it.childDishRole == ShoppingCar.STRING_CHILD_DISH }
                        .forEach { dish ->
                            joinPinMap[dish.parentId] = dish
                        }
            }
            //发送数据
            sendIntent(ViewIntent.RefreshActivity)
        }
    }

    /**
     * Only the tracked ids are forwarded as SHOW_PEOPLE, and the frame bitmap is dropped.
     */
    private val faceDetectorCallback: (List<Int>, Bitmap) -> Unit =
            { trackIdList: List<Int>, bitmapFrame: Bitmap ->
                viewModelScope.launch {
                    // Each callback launches one coroutine and sends one SHOW_PEOPLE event, even
                    // when trackIdList is empty.
                    sendEvent(OrderMealEvent.CommonEvent(OrderMealEvent.SHOW_PEOPLE, trackIdList))
                }
            }


    /** 检查账单撤销*/
    fun checkBillCancel(action: () -> Unit) {
        // action comes from the caller. dispatchIntent passes one that opens the delete-bill
        // window with showDelBillWindows(false).
        request(
            {
                // A missing shopCarId is sent as "", and action runs only on success.
                ApiManger.INSTANCE.baseApiService.checkBillCancel(getViewUiState().shopCarId ?: "")
            },
            {
                action()
            },
            {
                viewModelScope.launch {
                    // A failure shows the message as a toast of type 1 and never calls action.
                    sendIntent(ViewIntent.IntentShowToast(it.message, 1))
                }
            }, true
        )

    }

    /** 进入完整账单*/
    fun gotoFullBillAct() {
        val viewUiState = getViewUiState()
        val shopData = viewUiState.shopCarData
        // shopData is captured before the request, so the billing records go into that object even
        // if the state's shopCarData is replaced meanwhile. The FULL_BILLING event is sent only
        // when it was non-null.
        request({
            // The id comes from the same captured state object whose shopCarData is updated below.
            ApiManger.INSTANCE.baseApiService.getShoppingFullBilling(viewUiState.shopCarId
                    ?: "")
        }, {
            // The server's records replace shoppingRecordList on the captured car. A failed
            // request does nothing, because its error lambda is empty.
            shopData?.shoppingRecordList = it
            shopData?.let { it1 ->
                viewModelScope.launch {
                    sendEvent(OrderMealEvent.CommonEvent(OrderMealEvent.FULL_BILLING, it1))
                }
            }
        }, {}, true)

    }


    /** 催菜 */
    private fun urgeDish() = request(
            {
                // In batch mode this sends the batch selection's ids, or an empty list if there is
                // none. Otherwise it sends a one-item list with the current dish id, or "" if no
                // dish is selected. makeDish, waitForCall and rowDish build dishList the same way.
                ApiManger.INSTANCE.baseApiService.urgeDish(RequestBodyBuilder()
                        .put("shopCarId", getViewUiState().shopCarId ?: "")
                        .put("dishList", if (getViewUiState().batchState) getViewUiState().batchSelectedDishList?.map { it.id }
                                ?: arrayListOf() else arrayListOf(getViewUiState().currentSelectDish?.id
                                ?: ""))
                        .build())
            }, {}, {}, true)

    /** 定菜 */
    private fun makeDish() = request(
            {
                ApiManger.INSTANCE.baseApiService.makeDish(RequestBodyBuilder()
                        .put("shopCarId", getViewUiState().shopCarId ?: "")
                        .put("dishList", if (getViewUiState().batchState) getViewUiState().batchSelectedDishList?.map { it.id }
                                ?: arrayListOf() else arrayListOf(getViewUiState().currentSelectDish?.id
                                ?: ""))
                        .build())
            }, {
        // targetState is copied onto the cached shop car before DING_CUI is sent, so listeners see
        // the new state.
        getViewUiState().shopCarData?.targetState = it.targetState
        viewModelScope.launch {
            // DING_CUI carries the whole response, not only its targetState.
            sendEvent(OrderMealEvent.CommonEvent(OrderMealEvent.DING_CUI, it))
        }
    }, {}, true)

    /** 暂停叫号 */
    private fun waitForCall(waitFlag: Boolean) = request(
            {
                ApiManger.INSTANCE.baseApiService.waitForCall(RequestBodyBuilder()
                        .put("shopCarId", getViewUiState().shopCarId ?: "")
                        .put("waitFlag", waitFlag)
                        .put("dishList", if (getViewUiState().batchState) getViewUiState().batchSelectedDishList?.map { it.id }
                                ?: arrayListOf() else arrayListOf(getViewUiState().currentSelectDish?.id
                                ?: ""))
                        .build())
            }, {
        // A single selected dish toggles its wait state regardless of waitFlag. Batch mode instead
        // uses waitFlag to add ids without duplicates or remove them, and then leaves batch mode.
        // The single-dish path needs a non-null id.
        getViewUiState().currentSelectDish.let { shoppingRecord ->
            if (shoppingRecord != null) {
                // Example: with dish A selected and A already in waitForFlagList, a successful
                // call removes A even when waitFlag was true.
                if (waitForFlagList.contains(shoppingRecord.id)) {
                    waitForFlagList.remove(shoppingRecord.id)
                } else {
                    waitForFlagList.add(shoppingRecord.id!!)
                }
                // syncDishData is called only on the single-dish path. The batch path ends batch
                // mode instead.
                syncDishData(shoppingRecord)
                FuncUtils.refreshCallName(false)
                // The posted CheckingSuccessEvent carries no shop car, so in receiveEvent it only
                // triggers a full reload.
                EventBus.getDefault().post(CheckingSuccessEvent(null, false))
            } else {
                // If the batch list is null, nothing changes locally, but the call refresh and the
                // exit from batch mode still happen.
                getViewUiState().batchSelectedDishList?.forEach {
                    if (waitFlag) {
                        if (!waitForFlagList.contains(it.id)) {
                            // Example: waitFlag true with batch ids B and C, and B already in the
                            // list, adds only C.
                            waitForFlagList.add(it.id)
                        }
                    } else {
                        waitForFlagList.remove(it.id)
                    }
                }
                FuncUtils.refreshCallName(false)
                viewModelScope.launch {
                    changeBatchState(false)
                }
            }
        }
        // Runs after both the single and the batch branch, so the screen refreshes after every
        // successful wait call.
        viewModelScope.launch {
            sendIntent(ViewIntent.RefreshActivity)
        }
    }, {}, true)

    /** 划菜 */
    private fun rowDish(rowFlag: Boolean) = request(
            {
                ApiManger.INSTANCE.baseApiService.rowDish(RequestBodyBuilder()
                        .put("shopCarId", getViewUiState().shopCarId ?: "")
                        .put("rowFlag", rowFlag)
                        .put("dishList", if (getViewUiState().batchState) getViewUiState().batchSelectedDishList?.map { it.id }
                                ?: arrayListOf() else arrayListOf(getViewUiState().currentSelectDish?.id
                                ?: ""))
                        .build())
            }, {
        // The single selected dish is passed even in batch mode, where it may be null.
        syncDishData(getViewUiState().currentSelectDish)
        FuncUtils.refreshCallName(false)
        viewModelScope.launch {
            // rowFlag is echoed in the event, so listeners learn which way the row was applied
            // without reading the response. The event is sent before the refresh intent.
            sendEvent(OrderMealEvent.CommonEvent(OrderMealEvent.HUA_CAI, rowFlag))
            sendIntent(ViewIntent.RefreshActivity)
        }
    }, {}, true)

    /** 取消订单 */
    private fun cancelTable() {
        // The body is built before the request, so the id sent to the server is the one held at
        // call time.
        val requestBody = RequestBodyBuilder()
                .put("shopCarId", getViewUiState().shopCarId ?: "")
                .build()
        request({ ApiManger.INSTANCE.baseApiService.cancelTable(requestBody) }, {
            // shopCarId is read when the response arrives, and the caller gets back state 0 for
            // that car. If it is null, "" is sent.
            FSNavigatorManager.getNavigator().goBackWith(TableStateEvent(state = 0, shopCarId = getViewUiState().shopCarId
                    ?: "", 0, 0))
        }, {}, true)

    }

    /** 整单取消 */
    private fun cancelOrderedTable(printFlag: Boolean, reduceStock: Boolean) {
        // printFlag is always sent. reduceStock is added only when refundDishSellOutSetting is 3,
        // and a null base setting leaves it out.
        val requestBody = RequestBodyBuilder()
                .put("shopCarId", getViewUiState()?.shopCarId ?: "")
                .put("printFlag", printFlag).apply {
                    //退菜沽清设置为3时才传reduceStock
                    if (UserManager.getBaseSetting()?.refundDishSellOutSetting == 3) {
                        put("reduceStock", reduceStock)
                    }
                }
                .build()
        // On success this goes back with the same state-0 TableStateEvent as cancelTable.
        request({ ApiManger.INSTANCE.baseApiService.cancelOrderedTable(requestBody) }, {
            FSNavigatorManager.getNavigator().goBackWith(TableStateEvent(state = 0, shopCarId = getViewUiState().shopCarId
                    ?: "", 0, 0))
        }, {}, true)
    }


    /**
     * The state is replaced with a copy rather than changed in place.
     */
    private fun changeBatchState(state: Boolean) {
        getViewUiState {
            it.copy(batchState = state)
        }
    }

    /**
     * This uses the same copy-based update as changeBatchState, applied to addDishBatchState.
     * AddDishBanchState sets it and AddDishCancelBatch clears it.
     */
    private fun changeAddNum(state: Boolean) {
        getViewUiState {
            it.copy(addDishBatchState = state)
        }
    }

    /**
     * GetShopCarData goes back through init with isRefresh as syncNetData, so false redraws
     * without a request. CheckCanBill opens the delete-bill window only after checkBillCancel
     * succeeds.
     */
    override fun dispatchIntent(intent: OrderMealViewIntent) {
        when (intent) {
            is OrderMealViewIntent.UrgeDish -> {
                urgeDish()
            }
            is OrderMealViewIntent.MakeDish -> {
                makeDish()
            }
            is OrderMealViewIntent.WaiForCall -> {
                waitForCall(intent.waitFlag)
            }
            is OrderMealViewIntent.RowDish -> {
                rowDish(intent.rowFlag)
            }
            is OrderMealViewIntent.CancelTable -> {
                cancelTable()
            }
            is OrderMealViewIntent.CheckCanCancel -> {
                // checkCanCancel runs first and showRepaltWindows second, and the role decides
                // what follows. A cashier also gets a HUA_CAI cart event along with CANCEL_DIALOG
                // 2. Anyone else gets CANCEL_DIALOG 1.
                checkCanCancel {
                    showRepaltWindows {
                        if (UserManager.isCashier()) {
                            //收银员权限
                            sendEvent2Act(ShoppingCartEvent(ShoppingCartEvent.HUA_CAI))
                            viewModelScope.launch {
                                sendEvent(OrderMealEvent.CommonEvent(OrderMealEvent.CANCEL_DIALOG, 2))
                            }
                        } else {
                            //超级管理员权限
                            viewModelScope.launch {
                                sendEvent(OrderMealEvent.CommonEvent(OrderMealEvent.CANCEL_DIALOG, 1))
                            }
                        }
                    }
                }
            }
            is OrderMealViewIntent.CheckNeedJC -> {
                checkNeedJC {
                    // The JIAO_CHA event reaches the activity only when checkNeedJC calls back.
                    sendEvent2Act(ShoppingCartEvent(ShoppingCartEvent.JIAO_CHA))
                }
            }
            OrderMealViewIntent.CancelBatchState -> changeBatchState(false)
            OrderMealViewIntent.AddDishCancelBatch -> changeAddNum(false)
            OrderMealViewIntent.AddDishBanchState -> changeAddNum(true)
            is OrderMealViewIntent.GetShopCarData -> init(intent.shopCarId, intent.isRefresh)
            is OrderMealViewIntent.GetFullBillRecord -> gotoFullBillAct()
            is OrderMealViewIntent.CheckCanBill -> checkBillCancel {
                showDelBillWindows(false)
            }
        }
    }


    /**
     * 待处理事件
     */
    override fun receiveEvent(event: Any?) {
        // Only two event types are handled. Any other event, including null, matches no branch and
        // is ignored.
        when (event) {
            is FaceRecognitionSuccessEvent -> {
                //新人（会员号弹窗打开）
                if (getViewUiState().isNewMan) {
                    // isNewMan is cleared so that later recognitions are ignored until it is set
                    // again.
                    viewModelScope.launch {
                        getViewUiState().isNewMan = false
                        // Without a member number only a warning toast is shown, and no NEW_MAN
                        // event is sent.
                        if (event.memberNum.isNullOrEmpty()) {
                            sendIntent(ViewIntent.IntentShowToast("未绑定员工${event.memberName}乘机提交返单", 1))
                        } else {
                            sendIntent(ViewIntent.IntentShowToast("${event.memberName}乘机提交返单", 0))
                            // memberNum is known to be non-empty here, and the let only narrows
                            // its nullable type.
                            event.memberNum?.let { memberNum ->
                                sendEvent(OrderMealEvent.CommonEvent(OrderMealEvent.NEW_MAN, memberNum))
                            }
                        }
                    }
                }
            }
            is CheckingSuccessEvent -> {
                // The state update is launched, while getTableList below runs at once, so the
                // reload starts without waiting for currentCc to be set.
                viewModelScope.launch {
                    getViewUiState {
                        // currentCc is set in place on the existing shop car data, formatted as
                        // "updateName:currentCc". It is left unchanged when the event has no shop
                        // car.
                        copy(shopCarData = shopCarData?.apply {
                            // Example: updateName "A" and currentCc 3 set currentCc to "A:3".
                            event.shopCar?.let {
                                setCurrentCc("${it.updateName}:${it.currentCc}")
                            }
                        })
                    }
                }
                /** 更新数据*/
                getTableList(getViewUiState().shopCarId ?: "")

            }
        }
    }


    /**
     * Cleanup reverses init: it leaves the ordering face module, unsubscribes from EventBus, and
     * then deletes the local check cache.
     */
    override fun onCleared() {
        super.onCleared()
        FaceScanManager.exitBusiness(FSFaceConstants.ModuleCode.ORDERING)
        // This pairs with the registration made on first entry in init.
        EventBus.getDefault().unregister(this)
        // GlobalScope keeps the delete from being cancelled along with viewModelScope, which is
        // being cleared at this point. shopCarId is read when the coroutine runs, and a null id
        // becomes "".
        GlobalScope.launch {
            //Activity 结束时, 删除本地勾选或者勾选缓存
            dbService.tableCheckDao().deleteTableData(getViewUiState().shopCarId ?: "", "")
        }
    }
}
