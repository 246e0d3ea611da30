/*
 * Routes each screen intent to the matching action and acts as the controller for an ordering
 * screen made of a dish menu, a shopping cart and an order detail panel. handleIntent is the
 * single entry point. Each intent does one of three things: it rewrites viewUiState through copy,
 * it calls a helper with the intent's fields, or it forwards an intent to one of the three lazily
 * created child view models. Cart, packing, temp-order and discount actions are launched in
 * viewModelScope, so handleIntent returns before they finish; most other helpers are called
 * inline. Fields saved by SaveOrderMealState, such as isFullOrder and shopCarId, steer later
 * branches like cart fetching and member payment.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.util.BarcodeUtil
import com.talvilia.business.ordermeal.operationbar.RemarkType
import com.talvilia.business.ordermeal.shopcar.ShoppingCarViewModel
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * Extends BaseViewModel, typed by this screen's state, intent and event classes. initialState
 * seeds the state and handleIntent consumes intents. Alongside viewUiState the class also keeps a
 * per-dish detail cache and member point figures.
 */
class OrderMealViewModel :
    BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {
    /**
     * 这里是一些快捷访问
     */
    internal val dishListVM: DishMenuViewModel by lazy { DishMenuViewModel() }
    /**
     * Like dishListVM, this is built on first access through lazy and the same instance is reused
     * after that, so state written to it persists across intents. The barcode, dish-count and
     * search-key branches read or write dishListVM directly.
     */
    internal val shoppingCarVM: ShoppingCarViewModel by lazy { ShoppingCarViewModel() }
    /**
     * Receives CreateOrder from the OrderPay branch and FetchOrderDetail from the
     * ShowMemberPayView branch. It is built on first access.
     */
    internal val orderDetailVM: OrderDetailViewModel by lazy { OrderDetailViewModel() }

    /**
     * 用来记录菜品详情的映射地图
     */
    private val dishDetailMap: HashMap<String, DishDetailBean> by lazy { HashMap() }
    /**
     * 用来记录满足积分使用的充值金额
     */
    private var usePointLastMemberRechargeAmount: Int? = 0
    /**
     * Starts at 0.0, beside the recharge amount above. Both fields are nullable, so null has to be
     * handled apart from zero.
     */
    private var usePointLastMemberUsePoints: Double? = 0.0
    /**
     * Starts as null, which gives it three states: unset, true and false.
     */
    private var usePointAuto: Boolean? = null


    /**
     * Returns a fresh default state. The setViewUiState calls in handleIntent then replace it with
     * modified copies.
     */
    override fun initialState(): OrderMealViewState {
        return OrderMealViewState()
    }

    /**
     * The branches read the live viewUiState rather than the state argument. Each one changes
     * state only through copy, so fields it does not name keep their values.
     */
    override suspend fun handleIntent(
        intent: OrderMealViewIntent,
        state: OrderMealViewState
    ) {
        when (intent) {
            is OrderMealViewIntent.FetchShoppingCar -> {
                // Only isFullOrder selects the full cart; every other combination of the two flags
                // loads the fast cart. Example: isFullOrder false with isSettlementCancelState
                // true skips the first two tests, reaches the last else and still calls
                // getFastShoppingCar. isFullOrder true loads the full cart whatever the second
                // flag is. A null shopCarId is passed on as an empty string.
                if (!viewUiState.isFullOrder && !viewUiState.isSettlementCancelState) {
                    getFastShoppingCar(viewUiState.shopCarId ?: "")
                } else if(viewUiState.isFullOrder) {
                    getFullShoppingCar(viewUiState.shopCarId ?: "")
                } else {
                    getFastShoppingCar(viewUiState.shopCarId ?: "")
                }
            }

            is OrderMealViewIntent.UpdateShoppingCarSelectedDishIndex -> {
                // 这里会将selectedChildDishIndex给同事恢复为Null
                setViewUiState(
                    viewUiState.copy(
                        selectedDishIndex = intent.index to null,
                        currentSelectDish = intent.dish,
                        currentSelectMustDish = null
                    )
                )
                // For a top-level row, the same dish supplies the dishId and is also passed as the
                // second argument.
                autoFetchDishDetail(intent.dish.dishId,intent.dish)
            }

            is OrderMealViewIntent.UpdateShoppingCarSelectedChildDishIndex -> {
                // A child row stores the pair (parent index, child index), shows the child as
                // currentSelectDish and keeps the parent as currentSelectMustDish.
                setViewUiState(
                    viewUiState.copy(
                        selectedDishIndex = intent.index to intent.childIndex,
                        currentSelectDish = intent.childDish,
                        currentSelectMustDish = intent.dish
                    )
                )
                // Unlike the top-level branch, the detail is fetched for the child's dishId while
                // the parent dish is passed as the second argument.
                autoFetchDishDetail(intent.childDish.dishId,intent.dish)
            }

            is OrderMealViewIntent.ClearShoppingCar -> {
                clearShoppingCar()
            }

            is OrderMealViewIntent.ClearUICache -> {
                clearUICache()
            }

            is OrderMealViewIntent.ClearMemberPayCache -> {
                clearMemberPayCache()
            }

            is OrderMealViewIntent.FetchAvailableActivities -> {
                getAvailableActivities()
            }


            is OrderMealViewIntent.UpdateOperationBarSort -> {
                setViewUiState(
                    viewUiState.copy()
                )
            }

            is OrderMealViewIntent.DismissDialog -> {
                dismissDialog()
            }

            is OrderMealViewIntent.SaveTakeNo -> {
                saveTakeNo(intent.takeNo)
            }

            is OrderMealViewIntent.ClearActivity -> {
                // 用于清理优惠方案
                clearActivity()
            }

            is OrderMealViewIntent.SelectActivity -> {
                selectActivity(intent.activityId)
            }

            is OrderMealViewIntent.GetNDiscountDetail -> {
                getNDiscountDetail(intent.activityName,intent.activityId)
            }

            is OrderMealViewIntent.UpdateNDiscountActivity -> {
                updateNDiscountDish(intent.list)
            }

            is OrderMealViewIntent.CancelOrderFree -> {
                freeOrderCancel()
            }

            is OrderMealViewIntent.ConfirmOrderFree -> {
                freeOrderConfirm(intent.reason)
            }

            is OrderMealViewIntent.PreCheckFreeOrder -> {
                // 检查是否可以免单
                preCheckFreeOrder()
            }

            is OrderMealViewIntent.CancelOverAllActivity -> {
                // 撤销整单减免活动
                overAllCancel()
            }

            is OrderMealViewIntent.ShowDialog -> {
                // The requested dialog is stored only when preCheckBeforeOpenDialog returns true;
                // otherwise the current orderMealDialog stays as it is.
                if (preCheckBeforeOpenDialog(intent.dialogType)) {
                    setViewUiState(
                        viewUiState.copy(
                            orderMealDialog = intent.dialogType
                        )
                    )
                }
            }

            is OrderMealViewIntent.AddDish -> {
                // Called inline with the intent's seven fields in order, including the menu view
                // model the dish was picked from.
                addDish(
                    intent.sizeId,
                    intent.flavorDetailIdList,
                    intent.qrCodeNo,
                    intent.isNecessityDish,
                    intent.dishId,
                    intent.addCount,
                    intent.dishMenuVM
                )
            }

            is OrderMealViewIntent.AddMutableSetDish -> {
                addMealSetDish(
                    intent.sizeId,
                    intent.selectableIdList,
                    intent.dishId,
                    intent.dishMenuVM
                )
            }

            is OrderMealViewIntent.UpdateMutableSetDish -> {
                updateMealSetDish(
                    intent.id,
                    intent.selectableIdList
                )
            }

            is OrderMealViewIntent.AddTempDish -> {
                addOrEditTempDish(
                    id = intent.id,
                    dishName = intent.dishName,
                    uintId = intent.unitId,
                    categoryId = intent.categoryId,
                    price = intent.price,
                    count = intent.count,
                    stallIdList = intent.stallIdList,

                )
            }

            is OrderMealViewIntent.AddWeightDish -> {
                addDishWeigh(
                    intent.sizeId,
                    intent.flavorDetailIdList,
                    intent.count,
                    intent.multiple,
                    intent.dishId,
                    intent.isNeedCacheWeight,
                    intent.dishMenuVM
                )
            }

            is OrderMealViewIntent.EditWeightDishCount -> {
                // Editing a weighed dish sends both count and multiple, while
                // UpdateWeightDishCount below sends only the count to editWeightDishCount.
                editWeighDish(
                    intent.count,
                    intent.multiple
                )
            }

            is OrderMealViewIntent.UpdateWeightDishCount -> {
                editWeightDishCount(
                    intent.count
                )
            }

            is OrderMealViewIntent.EditDishCount -> {
                editNormalDishCount(
                    intent.count
                )
            }

            is OrderMealViewIntent.GetDishDetailBeforeAddDish -> {
                // 只需要dishId即可，如果在本地没有的话，那么就需要获取，并暂时缓存
                if (dishDetailMap.containsKey(intent.dishId)) {
                    // 菜品缓存在本地，获取
                    val dishDetail = dishDetailMap[intent.dishId]
                    // On a cache hit no request is made: the cached detail becomes
                    // currentDishDetail, then a second copy opens the dialog. On a miss,
                    // chooseDetailBeforeAddDish receives the same dishId and mainSizeId.
                    setViewUiState(
                        viewUiState.copy(
                            currentDishDetail = dishDetail
                        )
                    )
                    setViewUiState(
                        viewUiState.copy(
                            orderMealDialog = if (dishDetail?.type == 2) {
                                // A cached detail with type 2 opens MutableSetDialog with the dish
                                // id, the main size id, false and null, plus the detail itself.
                                OrderMealDialogState.MutableSetDialog(
                                    intent.dishId,
                                    intent.mainSizeId,
                                    false,
                                    null,
                                    dishDetail
                                )
                            } else {
                                // Any other type opens the operation dialog on the SIZE step, not
                                // in edit mode.
                                OrderMealDialogState.MealOperationDialog(
                                    operationType = MealOptType.SIZE.id,
                                    isEdit = false
                                )
                            }
                        )
                    )
                } else {
                    // 本地没有缓存，去获取
                    chooseDetailBeforeAddDish(intent.dishId,intent.mainSizeId)
                }
            }

            is OrderMealViewIntent.PlusDish -> {
                // Launched rather than awaited, so the next intent can be handled before plusDish
                // finishes. The coroutine lives in viewModelScope and is tied to this view model's
                // lifetime.
                viewModelScope.launch {
                    plusDish()
                }
            }

            is OrderMealViewIntent.PackDish -> {
                viewModelScope.launch {
                    packDish(intent)
                }
            }

            is OrderMealViewIntent.WholePack -> {
                viewModelScope.launch {
                    wholePack()
                }
            }

            is OrderMealViewIntent.SaveTempOrder -> {
                viewModelScope.launch {
                    saveTempOrder()
                }
            }

            is OrderMealViewIntent.GetTempOrder -> {
                viewModelScope.launch {
                    getTempOrder()
                }
            }

            is OrderMealViewIntent.ToggleBatchMode -> {
                viewModelScope.launch {
                    toggleBatchMode()
                }
            }

            is OrderMealViewIntent.ToggleBatchDishCheckState -> {
                viewModelScope.launch {
                    toggleBatchDishCheckState(intent)
                }
            }

            is OrderMealViewIntent.ToggleAllBatchCheck -> {
                viewModelScope.launch {
                    toggleAllBatchCheck()
                }
            }

            is OrderMealViewIntent.HandleDishBarCodeScan -> {
                // 先拿到扫码的内容
                val key = intent.key
                // 通过这个内容去菜品列表中找到对应的菜品规格ID
                val dishSizeBarcode = dishListVM.viewUiState.barcodeMap[key]
                // The scanned text is first tried as a direct key in the menu's barcodeMap. A hit
                // that carries a size id skips the parsing step.
                var sizeId: String? = dishSizeBarcode?.sizeId
                // sizeId is a var that the lambda below captures and reassigns, so the compiler
                // cannot smart-cast it. That is why the later calls use !! after the emptiness
                // checks.
                if (sizeId.isNullOrEmpty()) {
                    // 失败没有找到，那么就使用scheme判断的方式，解析码
                    BarcodeUtil.handleDishBarcode(key,
                        { code, price, weight ->
                            // 用解析出的编码重新查找菜品规格
                            val codeBarcode = dishListVM.viewUiState.barcodeMap[code]
                            // The parse callback yields a code, a price and a weight. Only the
                            // code is used here, and it is looked up again in barcodeMap.
                            sizeId = codeBarcode?.sizeId
                            // Only an entry with type 0 and a non-empty size id is added, with an
                            // empty flavor list and the other parameters left at their defaults.
                            // Every other lookup result shows the unrecognized-code toast.
                            if(codeBarcode?.type == 0 && !sizeId.isNullOrEmpty()) {
                                addDish(
                                    sizeId!!,
                                    arrayListOf(),
                                    dishId = codeBarcode?.dishId ?: "",
                                    dishMenuVM = dishListVM
                                )
                            } else {
                                ToastManager.showToast("该码错误无法识别")
                            }
                        },{
                            // The second callback shows the same toast as an unmatched parsed
                            // code.
                            ToastManager.showToast("该码错误无法识别")
                        })
                } else if(dishSizeBarcode?.type == 0) {
                    // A direct hit whose type is not 0 matches neither branch, so nothing is added
                    // and no toast is shown.
                    addDish(
                        sizeId!!,
                        arrayListOf(),
                        dishId = dishSizeBarcode.dishId ?: "",
                        dishMenuVM = dishListVM
                    )
                }
            }

            is OrderMealViewIntent.TrialOverAllActivity -> {
                viewModelScope.launch {
                    trialOverAllActivity()
                }
            }

            is OrderMealViewIntent.DeleteTempOrder -> {
                viewModelScope.launch {
                    deleteTempOrder(intent)
                }
            }

            is OrderMealViewIntent.PopTempOrder -> {
                viewModelScope.launch {
                    popTempOrder(intent)
                }
            }

            is OrderMealViewIntent.UpdateAccumulateWeight -> {
                setViewUiState(
                    viewUiState.copy(
                        accumulateWeight = intent.value
                    )
                )
            }

            is OrderMealViewIntent.SeparateDish -> {
                viewModelScope.launch {
                    separateDish()
                }
            }

            is OrderMealViewIntent.DeleteDish -> {
                // 执行删除操作之前，先检测是否对应的菜品为必点菜
                var isNecessityDish = false
                // The single-dish prompt is the default. Batch mode swaps in the wording for a
                // selection that contains a must-order dish.
                var title: String = "此菜品为必点菜，是否要删除"
                // 集中处理检查
                if(viewUiState.batchState) {
                    title = "删除包含必点菜，是否要删除"
                    // A null batch list counts as empty. No dish is then flagged, and deletion
                    // goes straight to deleteDishConfirmed.
                    for (dish in viewUiState.batchSelectedDishList ?: ArrayList()) {
                        if(dish.necessityFlag) {
                            isNecessityDish = true
                            // One flagged dish is enough to require confirmation, so the scan
                            // stops there. Example: with three selected dishes where the second
                            // has necessityFlag true, isNecessityDish becomes true and the third
                            // is never checked.
                            break
                        }
                    }
                } else {
                    // Outside batch mode, having no current selection counts as not needing
                    // confirmation.
                    isNecessityDish = viewUiState.currentSelectDish?.necessityFlag ?: false
                }
                // 如果是必点菜，那么就需要弹窗提示
                if(isNecessityDish) {
                    // For must-order dishes this branch only opens the confirmation dialog and
                    // deletes nothing itself.
                    setViewUiState(
                        viewUiState.copy(
                            orderMealDialog = OrderMealDialogState.DeleteNecessityDishConfirmDialog(
                                title = title
                            )
                        )
                    )
                } else {
                    // With no must-order dish involved, deletion runs at once in a launched
                    // coroutine.
                    viewModelScope.launch {
                        deleteDishConfirmed()
                    }
                }

            }

            is OrderMealViewIntent.ReduceDish -> {
                viewModelScope.launch {
                    reduceDish()
                }
            }

            is OrderMealViewIntent.RefundDish -> {
                viewModelScope.launch {
                    refundDish(intent)
                }
            }

            is OrderMealViewIntent.EditSizeAndFlavor -> {
                viewModelScope.launch {
                    editSizeAndFlavor(intent)
                }
            }

            is OrderMealViewIntent.EditSide -> {
                viewModelScope.launch {
                    editSide(intent)
                }
            }

            is OrderMealViewIntent.EditRemark -> {
                // Only RemarkType.SINGLE edits the selected dish's remark; every other type goes
                // to the whole-order remark editor.
                if(intent.type == RemarkType.SINGLE)
                    editDishRemark(intent.remarkList,intent.inputRemark)
                else
                    editDishWholeRemark(intent.remarkList,intent.inputRemark)
            }


            is OrderMealViewIntent.GiveDish -> {
                // Count, both flags and both remark parts are passed straight through, called
                // inline rather than launched.
                giveDish(intent.count,intent.giveFlag,intent.coverFlag,intent.remarkList,
                    intent.inputRemark)
            }

            is OrderMealViewIntent.ModifyDishPrice -> {
                editPrice(intent.price)
            }

            is OrderMealViewIntent.DiscountDish -> {
                viewModelScope.launch {
                    discountDish(intent)
                }
            }

            is OrderMealViewIntent.WholeOrderDiscountDish -> {
                viewModelScope.launch {
                    wholeOrderDiscountDish(intent)
                }
            }
            is OrderMealViewIntent.CancelDiscount -> {
                viewModelScope.launch {
                    cancelDiscount()
                }
            }
            is OrderMealViewIntent.OrderPay -> {
                // 统一调度到OrderDetail的createOrder事件
                dismissDialog()
                // The dialog is dismissed first. Payment is then forwarded to orderDetailVM as
                // CreateOrder, with the intent's params unchanged.
                orderDetailVM.dispatch(OrderDetailViewIntent.CreateOrder(intent.orderPayParams))
            }

            is OrderMealViewIntent.SearchCreditCustomer -> {
                queryOnCreditCustomers(intent.text)
            }

            is OrderMealViewIntent.SearchDepositCustomer -> {
                queryDepositsList(intent.text)
            }

            is OrderMealViewIntent.GetDepositDetail -> {
                getDepositDetail(intent.payId)
            }

            is OrderMealViewIntent.SwitchRightView -> {
                // Switching the right view always closes member payment by setting both parts of
                // memberPayViewState to false.
                setViewUiState(
                    viewUiState.copy(
                        rightViewState = intent.state,
                        memberPayViewState = false to false
                    )
                )
                // The safe-call chain yields null when the cart or its list is null, so
                // isNullOrEmpty also clears the selection in that case. Example: in a full order
                // where every dish has alreadyOrderFlag true, filter returns an empty list, and
                // both selectedDishIndex and currentSelectDish are cleared.
                if (viewUiState.isFullOrder && viewUiState.shoppingCar?.dishList
                        ?.filter { !it.alreadyOrderFlag }.isNullOrEmpty()) {
                    // 整单没有未下单的菜品时，清空选中项
                    setViewUiState(viewUiState.copy(
                        selectedDishIndex = null to null,
                        currentSelectDish = null
                    ))
                }
            }

            is OrderMealViewIntent.SaveOperationDialogOffsetX -> {
                setViewUiState(
                    viewUiState.copy(
                        operationDialogOffsetX = intent.offsetX
                    )
                )
            }

            is OrderMealViewIntent.SearchMember -> {
                findMembershipByLast4(intent.content, intent.isQuickPay)
            }

            is OrderMealViewIntent.UpdateMemberAfterRecharge -> {
                // 更新会员余额
                queryCurrentMemberInfo(intent.phone)
            }

            is OrderMealViewIntent.MemberLogin -> {
                memberLogin(intent.memberInfo, isQuickPay = intent.isQuickPay)
            }
            is OrderMealViewIntent.MemberLogout -> {
                memberLogout()
            }

            is OrderMealViewIntent.MemberPayConfirm -> {
                memberPay()
            }

            is OrderMealViewIntent.ToggleSelectMemberActivity -> {
                selectMemberActivity(intent.index, intent.memberActivity)
            }

            is OrderMealViewIntent.UpdateMemberUsePoints -> {
                // If combineMemberInfo is null the safe call leaves it null, but
                // getMemberPointsInfo still runs afterwards.
                setViewUiState(
                    viewUiState.copy(
                        combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                            usedPoints = intent.points
                        )
                    )
                )
                getMemberPointsInfo()
            }

            is OrderMealViewIntent.UpdateOrderRemainAmountAfterMemberDiscount -> {
                // 更新订单剩余金额后重新查询积分信息
                setViewUiState(
                    viewUiState.copy(
                        combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                            orderRemainAmount = intent.amount
                        )
                    )
                )
                getMemberPointsInfo()
            }
            is OrderMealViewIntent.UpdateMemberCouponUseCount -> {
                updateMemberCouponCount(
                    intent.position, intent.allData, intent.queryType
                )
            }
            is OrderMealViewIntent.UpdateMemberRechargeAmount -> {
                // Unlike the two branches above, storing the recharge amount triggers no points
                // query.
                setViewUiState(
                    viewUiState.copy(
                        combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                            rechargeAmount = intent.amount
                        )
                    )
                )
            }
            is OrderMealViewIntent.ShowMemberPayView -> {
                // 右侧不是订单详情时，需要查询OrderDetail
                if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail) {
                    // 尝试请求订单详情
                    orderDetailVM.dispatch(
                        OrderDetailViewIntent.FetchOrderDetail(
                            isFullOrder = viewUiState.isFullOrder,
                            shopCarId = viewUiState.shopCarId ?: "",
                            isConfirmSubmit = false
                        )
                    )
                }
                // Applied after any order detail request has been dispatched. The pair holds
                // (show, directShowCoupon).
                setViewUiState(viewUiState.copy(
                    memberPayViewState = intent.show to intent.directShowCoupon
                ))
            }

            is OrderMealViewIntent.QueryMemberPointsInfo -> {
                // Only this branch passes an argument, intent.auto; the other getMemberPointsInfo
                // calls here pass none.
                getMemberPointsInfo(intent.auto)
            }
            is OrderMealViewIntent.QueryMemberActivities -> {
                getMemberActivityList()
            }
            is OrderMealViewIntent.CancelMemberPoints -> {
                // 尝试取消积分
                cancelMemberPointsUse()
            }
            is OrderMealViewIntent.CancelMemberCoupon -> {
                // 尝试取消优惠券
                cancelMemberCoupon(intent.coupon)
            }

            is OrderMealViewIntent.MemberCouponUseConfirm -> {
                // 优惠券跳转部分
                // 这里之前如果获取过会员活动，那么就可能出现修改订单问题,就需要进行判断
                if(viewUiState.containsOverAllActivity) {
                    // 整单活动不在使用
                    ToastManager.showToast("优惠活动变更，请重新进行“整单打折/减免”操作")
                }
                // 在检查完毕之后就需要更新页面了

                chooseMemberCoupon {
                    // 优惠券选择完毕之后，定位到优惠券积分选择页
                    setViewUiState(viewUiState.copy(
                        memberPayViewState = true to false
                    ))
                }
            }

            is OrderMealViewIntent.QueryMemberCoupon -> {
                getMemberCouponList()
            }
            is OrderMealViewIntent.SaveOrderMealState -> {
                // These four fields drive later branches. isFullOrder and shopCarId choose the
                // cart fetch, and they also feed the must-dish fetch and the order detail request.
                setViewUiState(
                    viewUiState.copy(
                        reversePayFlag = intent.reversePayFlag,
                        isFullOrder = intent.isFullOrder,
                        shopCarId = intent.shopCarId,
                        tableState = intent.tableState
                    )
                )
            }
            is OrderMealViewIntent.ToggleMakeTicketFlag -> {
                // Only the make-ticket flag inside combineFullOrderData changes; copy keeps the
                // other full-order settings.
                setViewUiState(
                    viewUiState.copy(
                        combineFullOrderData = viewUiState.combineFullOrderData.copy(
                            isMakeTicket = intent.checked
                        )
                    )
                )
            }
            is OrderMealViewIntent.ToggleCustomerTicketFlag -> {
                setViewUiState(
                    viewUiState.copy(
                        combineFullOrderData = viewUiState.combineFullOrderData.copy(
                            isCustomerTicket = intent.checked
                        )
                    )
                )
            }
            is OrderMealViewIntent.RefreshInitDishesCount -> {
                // With no cart loaded nothing is sent. Otherwise the cart's dish list goes to the
                // menu as InitDishesCount.
                viewUiState.shoppingCar?.let {
                    dishListVM.dispatch(
                        DishMenuViewIntent.InitDishesCount(it.dishList)
                    )
                }
            }
            is OrderMealViewIntent.UpdateDishSearchKey -> {
                // Writes the menu's state directly instead of dispatching an intent, and replaces
                // only searchKey.
                dishListVM.setViewUiState(dishListVM.viewUiState.copy(
                    searchKey = intent.key
                ))
            }
            is OrderMealViewIntent.PlacePreOrder -> {
                placePreOrder(exitFlag = intent.exitFlag)
            }
            is OrderMealViewIntent.PrintAdvanceStatements -> {
                printAdvanceStatement()
            }
            is OrderMealViewIntent.PrintMakeTicket -> {
                reprintMakeTicket()
            }
            is OrderMealViewIntent.PrintCustomerTicket -> {
                reprintCustomerTicket()
            }

            is OrderMealViewIntent.ToggleUseServiceFeeSetting -> {
                openOrCloseServiceFee(intent.use)
            }

            is OrderMealViewIntent.FetchMustDishes -> {
                // Uses the saved shopCarId, or an empty string when none has been saved.
                getMustDishList(viewUiState.shopCarId ?: "")
            }
            is OrderMealViewIntent.UrgeDish -> {
                urgeDish()
            }
            is OrderMealViewIntent.MakeDish -> {
                makeDish()
            }
            is OrderMealViewIntent.WaitForCall -> {
                waitForCall(intent.waitFlag)
            }
            is OrderMealViewIntent.RowDish -> {
                rowDish(
                    intent.rowFlag
                )
            }
            is OrderMealViewIntent.CancelTable -> {
                cancelTable()
            }
            is OrderMealViewIntent.CancelOrderedTable -> {
                cancelOrderedTable(intent.printFlag, intent.reduceStock)
            }
            is OrderMealViewIntent.LockTable -> {
                lockTable()
            }

            is OrderMealViewIntent.TurnDish -> {
                transferDish(intent.turnInShopCarId,intent.count)
            }

            is OrderMealViewIntent.ModifyTableCustomerCount -> {
                modifyTableCustomerNum(
                    intent.count
                )
            }
            is OrderMealViewIntent.ToggleMustDishConfirmEnabledState -> {
                // Stores the enabled flag only. The confirmation itself comes as the separate
                // ConfirmMustDished intent.
                setViewUiState(
                    viewUiState.copy(
                        combineFullOrderData = viewUiState.combineFullOrderData.copy(
                            mustDishConfirmEnabled = intent.enabled
                        )
                    )
                )
            }
            is OrderMealViewIntent.ConfirmMustDished -> {
                confirmMustDish()
            }
            is OrderMealViewIntent.DishesAllocate -> {
                allocateTableDish(intent.allocationList)
            }
            is OrderMealViewIntent.ShareTable -> {
                shareTable(intent.customerNum, intent.memberPhone)
            }
            is OrderMealViewIntent.OpenTableSearchMember -> {
                findMemberInOpenTableDialog(intent.content)
            }

            is OrderMealViewIntent.FetchMemberInfo -> {
                // 如果有电话的话，就去查询会员
                // 所以需要尝试从购物车中读取会员电话来查询
                // 从现在的逻辑上来看，会员绑定手机号
                if (!viewUiState.shoppingCar?.memberPhone.isNullOrEmpty()) {
                    // The !! relies on the emptiness check above. When the cart has no phone, the
                    // member query is skipped entirely.
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!)
                }
            }
            is OrderMealViewIntent.ClearOpenTableMemberCache -> {
                // Only memberLoginViewProp is cleared; combineMemberInfo and the other member
                // fields keep their values.
                setViewUiState(viewUiState.copy(
                    memberLoginViewProp = null
                ))
            }
        }
    }

}
