/*
 * Turns each order-meal intent into a state change, a call to a helper, or a coroutine launched on
 * viewModelScope. Each branch reads the current state through getViewUiState() and writes it back
 * with setViewUiState(copy(...)), so a branch that calls setViewUiState twice reads the result of
 * the first call in the second. Some intents are also passed on to the sibling view models
 * orderDetailVM and dishListVM, and a few fields are written to both so the two states stay in
 * step. Dish details already held in dishDetailMap are used directly; only a cache miss goes
 * through a request.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.BarcodeUtil
import com.talvilia.business.ordermeal.operationbar.operationdialog.RemarkType
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.OrderMealViewIntent.*

class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    // Most branches call getViewUiState() again at each point of use instead of holding a
    // snapshot, so a setViewUiState earlier in the same branch is already visible to the checks
    // that follow it.
    override suspend fun handleIntent(intent: OrderMealViewIntent, state: OrderMealViewState) {
        // Intents with no branch here fall through to the final else and are ignored without any
        // error.
        when (intent) {
            is FetchShoppingCar -> {
                // Picks which cart to load. Only isFullOrder selects the full cart: a non-full
                // order gets the fast cart whether or not isSettlementCancelState is set. For
                // example, isFullOrder=false with isSettlementCancelState=true skips the first
                // test, fails the second and reaches the third branch, which also loads the fast
                // cart. A null shopCarId is passed on as an empty string.
                if (!getViewUiState().isFullOrder && !getViewUiState().isSettlementCancelState) {
                    getFastShoppingCar(getViewUiState().shopCarId ?: "")
                } else if (getViewUiState().isFullOrder) {
                    getFullShoppingCar(getViewUiState().shopCarId ?: "")
                } else {
                    getFastShoppingCar(getViewUiState().shopCarId ?: "")
                }
            }

            is FetchNewOfflineShoppingCar -> {
                // Unlike FetchShoppingCar, a full order does nothing here, so only the fast cart
                // is reloaded.
                if (!getViewUiState().isFullOrder) {
                    getFastShoppingCar(getViewUiState().shopCarId ?: "")
                }
            }

            is ClearShoppingCar -> clearShoppingCar()
            is ClearShoppingCarPreCheck -> {
                // When the pre-check returns true, only the tips dialog is shown and the early
                // return skips every clearing path below.
                if (preCheckFastClearShoppingCar()) {
                    dispatch(ShowDialog(OrderMealDialogState.ClearShopCarTipsDialog))
                    return
                }
                // A confirmation is needed only for a fast order outside the settlement-cancel
                // state. Full orders and settlement-cancel orders clear at once.
                if (!getViewUiState().isFullOrder && !getViewUiState().isSettlementCancelState) {
                    // This is true when at least one dish has alreadyOrderFlag. A null cart or a
                    // null dish list gives null != null, which is false, so the cart is cleared
                    // without asking.
                    val hasAlreadyOrder = getViewUiState().shoppingCar?.dishList?.firstOrNull {
                        it.alreadyOrderFlag
                    } != null
                    if (hasAlreadyOrder) {
                        dispatch(ShowDialog(OrderMealDialogState.ClearShopCarConfirmDialog))
                    } else {
                        clearShoppingCar()
                    }
                } else {
                    clearShoppingCar()
                }
            }

            is ClearUICache -> clearUICache()
            is ClearMemberPayCache -> clearMemberPayCache()
            is FetchAvailableActivities -> getAvailableActivities()
            is UpdateOperationBarSort -> setViewUiState(getViewUiState().copy())

            is DismissDialog -> dismissDialog()
            is SaveTakeNo -> {
                saveTakeNo(intent.takeNo)
            }

            is ClearActivity -> clearActivity()
            is SelectActivity -> {
                // The activityId from the intent is forwarded unchanged even though the local name
                // calls it a type.
                val chooseActivityType = intent.activityId
                selectActivity(chooseActivityType)
            }

            is GetNDiscountDetail -> {
                val chooseActivityType = intent.activityId
                // Both the activity name and its id are passed through, so the detail request can
                // show the name without looking it up again.
                getNDiscountDetail(intent.activityName, chooseActivityType)
            }

            is UpdateNDiscountActivity -> updateNDiscountDish(intent.list)
            is CancelOrderFree -> {
                // The cancel action is passed as a block to preCheckMenuPermission with the
                // FREE_ORDER permission instead of being run directly. ConfirmOrderFree below
                // calls freeOrderConfirm with no such check in this branch.
                preCheckMenuPermission(PermissionType.FREE_ORDER) {
                    freeOrderCancel()
                }
            }

            is ConfirmOrderFree -> {
                freeOrderConfirm(intent.reason)
            }

            is PreCheckFreeOrder -> {
                // The pre-check for a free order is itself wrapped in the FREE_ORDER permission
                // check, so the check on the menu permission comes before preCheckFreeOrder.
                preCheckMenuPermission(PermissionType.FREE_ORDER) {
                    preCheckFreeOrder()
                }
            }

            is CancelOverAllActivity -> {
                // The task is launched in its own coroutine inside the permission block, so
                // handleIntent does not wait for the cancel to finish.
                preCheckMenuPermission(PermissionType.WHOLE_ORDER_DISCOUNT) {
                    viewModelScope.launch {
                        cancelOverAllActivityTask()
                    }
                }
            }

            is TrialOverAllActivity -> {
                preCheckMenuPermission(PermissionType.WHOLE_ORDER_DISCOUNT) {
                    viewModelScope.launch {
                        trialOverAllActivityTask()
                    }
                }
            }

            is ShowDialog -> {
                // The dialog state changes only when preCheckBeforeOpenDialog accepts this dialog
                // type. Otherwise the current dialogState, including any dialog already open, is
                // left as it is.
                if (preCheckBeforeOpenDialog(intent.dialogType)) {
                    setViewUiState(getViewUiState().copy(dialogState = intent.dialogType))
                }
            }

            is DismissOverlayDialog -> {
                // overlayDialogState is a separate field from dialogState, so an overlay can be
                // opened or closed without touching the main dialog under it.
                setViewUiState(getViewUiState().copy(overlayDialogState = null))
            }

            is ShowOverlayDialog -> {
                setViewUiState(getViewUiState().copy(overlayDialogState = intent.dialogType))
            }

            is AddDish -> addDish(
                sizeId = intent.sizeId,
                flavorIdList = intent.flavorDetailIdList,
                qrCodeNo = intent.qrCodeNo,
                isNecessityDish = intent.isNecessityDish,
                dishId = intent.dishId,
                addCount = intent.addCount,
                dishMenuVM = intent.dishMenuVM,
                orderDishVM = intent.orderDishVM,
                sideList = intent.sideList
            )

            is AddWeightDish -> addDishWeigh(
                sizeId = intent.sizeId,
                flavorIdList = intent.flavorDetailIdList,
                dishId = intent.dishId,
                count = intent.count,
                addCount = intent.multiple,
                dishMenuVM = intent.dishMenuVM,
                isNeedCacheWeight = intent.isNeedCacheWeight
            )

            is AddMutableSetDish -> addMealSetDish(
                sizeId = intent.sizeId,
                dishId = intent.dishId,
                selectableIdList = intent.selectableIdList,
                dishMenuVM = intent.dishMenuVM
            )

            is UpdateMutableSetDish -> updateMealSetDish(
                id = intent.id,
                selectableList = intent.selectableIdList
            )

            is AddTempDish -> addOrEditTempDish(
                dishId = intent.id,
                dishName = intent.dishName,
                categoryId = intent.categoryId,
                price = intent.price,
                count = intent.count,
                stallIdList = intent.stallIdList,
                unit = intent.unitId
            )

            is EditDishCount -> editNormalDishCount(intent.count)
            is EditWeightDishCount -> editWeighDish(intent.count, intent.multiple)
            is UpdateWeightDishCount -> editWeightDishCount(intent.count)
            is GetDishDetailForVerifyCoupon -> {
                // On a cache hit nothing is requested. A dialog opens only when the cached detail
                // has type 2; any other type, or a null entry, leaves the state unchanged.
                if (dishDetailMap.containsKey(intent.dishId)) {
                    val detail = dishDetailMap[intent.dishId]
                    if (detail?.type == 2) {
                        // The first size is taken as the size for the set dialog, which requires
                        // sizeList to have at least one entry.
                        val sizeId = detail.sizeList[0].id
                        setViewUiState(
                            getViewUiState().copy(
                                dialogState = OrderMealDialogState.MutableSetDialogForVerifyCoupon(
                                    intent.dishId,
                                    sizeId,
                                    false,
                                    null,
                                    detail,
                                    intent.groupType,
                                    intent.couponList
                                )
                            )
                        )
                    }
                } else {
                    // On a cache miss, verifyCouponTask fetches the detail. The success block
                    // builds the same dialog from the fetched detail, with the same type 2 test.
                    // The failure block is empty, so a failed request opens no dialog from this
                    // branch.
                    request(
                        { verifyCouponTask(intent) },
                        { detail: DishDetailBean ->
                            if (detail.type == 2) {
                                setViewUiState(
                                    getViewUiState().copy(
                                        dialogState = OrderMealDialogState.MutableSetDialogForVerifyCoupon(
                                            intent.dishId,
                                            detail.sizeList[0].id,
                                            false,
                                            null,
                                            detail,
                                            intent.groupType,
                                            intent.couponList
                                        )
                                    )
                                )
                            }
                        },
                        { _: AppException -> },
                        true
                    )
                }
            }
            is GetDishDetailBeforeAddDish -> {
                // On a cache hit, the detail is stored in dishDetailBean before the dialog state
                // is set. The second setViewUiState copies the state that already holds that
                // detail, so both fields survive.
                if (dishDetailMap.containsKey(intent.dishId)) {
                    val detailInfo = dishDetailMap[intent.dishId]
                    setViewUiState(getViewUiState().copy(dishDetailBean = detailInfo))
                    // Type 2 opens MutableSetDialog with the intent's mainSizeId. Any other type,
                    // including a null cached entry whose type reads as null, opens
                    // MealOperationDialog on the size option.
                    setViewUiState(
                        getViewUiState().copy(
                            dialogState = if (detailInfo?.type == 2)
                                OrderMealDialogState.MutableSetDialog(
                                    intent.dishId,
                                    intent.mainSizeId,
                                    false,
                                    null,
                                    detailInfo
                                )
                            else
                                OrderMealDialogState.MealOperationDialog(
                                    MealOptType.SIZE.id,
                                    false
                                )
                        )
                    )
                } else {
                    // A cache miss is handled by chooseDetailBeforeAddDish, which receives the
                    // same dish and main size ids.
                    chooseDetailBeforeAddDish(intent.dishId, intent.mainSizeId)
                }
            }

            is PlusDish -> {
                // This branch and the similar *Task branches below each launch a separate
                // coroutine and return at once. Nothing here queues them, so tasks from intents
                // that arrive close together can interleave at their suspension points.
                viewModelScope.launch {
                    plusDishTask()
                }
            }

            is PackDish -> {
                viewModelScope.launch {
                    packDishTask(intent)
                }
            }

            is WholePack -> {
                viewModelScope.launch {
                    wholePackTask()
                }
            }

            is SaveTempOrder -> {
                viewModelScope.launch {
                    saveTempOrderTask()
                }
            }

            is GetTempOrder -> {
                viewModelScope.launch {
                    getTempOrderTask()
                }
            }

            is ToggleBatchMode -> {
                viewModelScope.launch {
                    toggleBatchModeTask()
                }
            }

            is ToggleBatchDishCheckState -> {
                viewModelScope.launch {
                    toggleBatchDishCheckStateTask(intent)
                }
            }

            is ToggleAllBatchCheck -> {
                viewModelScope.launch {
                    toggleAllBatchCheckTask()
                }
            }

            is HandleDishBarCodeScan -> {
                // The scanned text is looked up in the barcode map held in dishListVM's state. A
                // code that is not in the map gives a null dishCode and so a null sizeId.
                val content = intent.key
                val dishCode = dishListVM.getViewUiState().barcodeMap[content]
                var sizeId = dishCode?.sizeId

                // With no bound size, the raw content goes to BarcodeUtil.handleDishBarcode. Its
                // success callback adds a weighed dish with the parsed id, count and multiple, and
                // asks for the weight to be cached. Its message callback shows the message as a
                // toast. dishId falls back to an empty string when the code had no mapping.
                if (sizeId.isNullOrEmpty()) {
                    BarcodeUtil.handleDishBarcode(content, { id, count, multiple ->
                        addDishWeigh(
                            sizeId = id,
                            flavorIdList = emptyList(),
                            dishId = dishCode?.dishId ?: "",
                            count = count,
                            addCount = multiple,
                            dishMenuVM = dishListVM,
                            isNeedCacheWeight = true
                        )
                    }) { message ->
                        ToastManager.showToast(message)
                    }
                } else {
                    // type 0: a normal dish size bound to this barcode
                    if (dishCode?.type == 0) {
                        // sizeId is a var, so the compiler cannot smart-cast it after the
                        // isNullOrEmpty check and needs the !!. The check has already ruled out
                        // null on this path. Bound codes whose type is not 0 add nothing.
                        addDish(
                            sizeId = sizeId!!,
                            flavorIdList = arrayListOf(),
                            dishId = dishCode.dishId ?: "",
                            dishMenuVM = dishListVM
                        )
                    }
                }
            }

            is ConfirmMustDished -> confirmMustDish()
            is DeleteTempOrder -> {
                viewModelScope.launch {
                    deleteTempOrderTask(intent)
                }
            }

            is PopTempOrder -> {
                viewModelScope.launch {
                    popTempOrderTask(intent)
                }
            }

            is UpdateAccumulateWeight -> setViewUiState(
                getViewUiState().copy(accumulateWeightValue = intent.value)
            )

            is SeparateDish -> {
                viewModelScope.launch {
                    separateDishTask()
                }
            }

            is DeleteDish -> {
                // When deleteMust is set, the necessity check is skipped and deleteDish() runs
                // directly, with no confirmation dialog.
                if (intent.deleteMust) {
                    deleteDish()
                    return
                }
                // dish is a val that both branches of the if-expression assign, and
                // alertNecessityDish takes the value of that expression.
                val dish: OrderDishDetail?
                var itemName = "\u6b64\u83dc\u54c1\u4e3a\u5fc5\u70b9\u83dc\uff0c\u662f\u5426\u8981\u5220\u9664"
                // In batch mode the warning text is replaced, and the warning is raised if any
                // selected dish has necessityFlag. A null batch list gives a null dish, so no
                // warning is shown.
                val alertNecessityDish: Boolean = if (getViewUiState().batchState) {
                    itemName = "\u5220\u9664\u5305\u542b\u5fc5\u70b9\u83dc\uff0c\u662f\u5426\u8981\u5220\u9664"
                    dish = getViewUiState().batchSelectedDishList?.firstOrNull { it.necessityFlag }
                    dish != null
                } else {
                    // Outside batch mode only the currently selected dish is checked. A null
                    // selection compares as null == true, which is false, so no warning is shown.
                    dish = getViewUiState().currentSelectDish
                    dish?.necessityFlag == true
                }
                // A necessity dish stops the delete and shows the confirmation dialog with the
                // chosen text. Otherwise deleteDishTask is launched, which is a different path
                // from the deleteDish() used when deleteMust is set.
                if (alertNecessityDish) {
                    setViewUiState(
                        getViewUiState().copy(
                            dialogState = OrderMealDialogState.DeleteNecessityDishConfirmDialog(
                                warningContent = itemName
                            )
                        )
                    )
                } else {
                    viewModelScope.launch {
                        deleteDishTask()
                    }
                }
            }

            is ReduceDish -> {
                viewModelScope.launch {
                    reduceDishTask()
                }
            }

            is RefundDish -> {
                viewModelScope.launch {
                    refundDishTask(intent)
                }
            }

            is EditSizeAndFlavor -> {
                viewModelScope.launch {
                    editSizeAndFlavorTask(intent)
                }
            }

            is EditSide -> {
                viewModelScope.launch {
                    editSideTask(intent)
                }
            }

            is EditRemark -> {
                // Only RemarkType.SINGLE edits the remark of one dish. Every other remark type
                // goes to the whole-order remark editor.
                if (intent.type == RemarkType.SINGLE) {
                    editDishRemark(intent.remarkList, intent.inputRemark)
                } else {
                    editDishWholeRemark(intent.remarkList, intent.inputRemark)
                }
            }

            is GiveDish -> giveDish(intent.count, intent.giveFlag, intent.coverFlag, intent.remarkList, intent.inputRemark)
            is ModifyDishPrice -> editPrice(intent.price)
            is DiscountDish -> {
                viewModelScope.launch {
                    discountDishTask(intent)
                }
            }

            is WholeOrderDiscountDish -> {
                viewModelScope.launch {
                    wholeOrderDiscountDishTask(intent)
                }
            }

            is CancelDiscount -> {
                viewModelScope.launch {
                    cancelDiscountTask()
                }
            }

            is OrderPay -> {
                // The open dialog is dismissed before the order-creation intent is sent to
                // orderDetailVM. The pay parameters are passed on unchanged.
                dismissDialog()
                intent.orderPayParams.also {
                    orderDetailVM.dispatch(OrderDetailViewIntent.CreateOrder(it))
                }
            }

            is SearchCreditCustomer -> queryOnCreditCustomers(intent.text)
            is SearchDepositCustomer -> queryDepositsList(intent.text)
            is GetDepositDetail -> getDepositDetail(intent.payId)
            is QueryRefundDepositTypeList -> getDepositRefundTypeList()
            is SwitchRightView -> {
                // Switching the right-hand view always resets showBalanceFlagPair to (false,
                // false), so any member-balance view that was open closes.
                setViewUiState(
                    getViewUiState().copy(rightViewState = intent.state, showBalanceFlagPair = Pair(false, false))
                )
                // In a full order, the selection is cleared when no dish is still only local. For
                // example, a cart of three dishes that all have alreadyOrderFlag filters to an
                // empty list, and selectedDishPos becomes (null, null). A null cart gives a null
                // list, which also clears the selection.
                if (getViewUiState().isFullOrder) {
                    val hasLocalDishes = getViewUiState().shoppingCar?.dishList?.filter {
                        !it.alreadyOrderFlag
                    }
                    if (hasLocalDishes.isNullOrEmpty()) {
                        setViewUiState(
                            getViewUiState().copy(selectedDishPos = Pair(null, null), currentSelectDish = null)
                        )
                    }
                }
            }
            is SaveOperationDialogOffsetX -> setViewUiState(
                getViewUiState().copy(offsetX = intent.offsetX)
            )
            // 以下为会员
            is SearchMember -> {
                // The search is blocked only when the state is offline and
                // ShopCarUtil.mIsPayedOffline is also set. Either condition alone lets the lookup
                // by the last four digits go ahead.
                if (getViewUiState().offLineState.value && ShopCarUtil.mIsPayedOffline) {
                    ToastManager.showToast("\u5f53\u524d\u5904\u4e8e\u79bb\u7ebf\u6a21\u5f0f,\u6682\u4e0d\u652f\u6301\u5728\u7ebf\u652f\u4ed8,\u8bf7\u5148\u4f7f\u7528\u73b0\u91d1\u3001\u8bb0\u8d26\u5b8c\u6210\u672c\u8ba2\u5355")
                    return
                }
                findMembershipByLast4(content = intent.content, isQuickPay = intent.isQuickPay)
            }
            is SearchMemberChain -> {
                // This uses the same offline gate as SearchMember, here in front of the fuzzy text
                // search.
                if (getViewUiState().offLineState.value && ShopCarUtil.mIsPayedOffline) {
                    ToastManager.showToast("\u5f53\u524d\u5904\u4e8e\u79bb\u7ebf\u6a21\u5f0f,\u6682\u4e0d\u652f\u6301\u5728\u7ebf\u652f\u4ed8,\u8bf7\u5148\u4f7f\u7528\u73b0\u91d1\u3001\u8bb0\u8d26\u5b8c\u6210\u672c\u8ba2\u5355")
                    return
                }
                findMembershipByFuzzyText(content = intent.content, isQuickPay = intent.isQuickPay)
            }
            is UpdateMemberAfterRecharge -> queryCurrentMemberInfo(
                memberPhone = intent.phone,
                membershipCardNo = intent.membershipCardNo
            )

            is MemberLogin -> {
                // Offline, the login runs as the completion block of
                // syncShopCarAfterHandleWipeZero, so the cart is synced first. Online, it runs at
                // once.
                if (getViewUiState().offLineState.value) {
                    syncShopCarAfterHandleWipeZero {
                        memberLogin(intent.memberInfo, isQuickPay = intent.isQuickPay)
                    }
                } else {
                    memberLogin(intent.memberInfo, isQuickPay = intent.isQuickPay)
                }
            }
            is MemberChainLogin -> {
                // This is the chain-member version of the same offline-first order used for
                // MemberLogin.
                if (getViewUiState().offLineState.value) {
                    syncShopCarAfterHandleWipeZero {
                        memberChainLogin(intent.memberChainInfo, isQuickPay = intent.isQuickPay)
                    }
                } else {
                    memberChainLogin(intent.memberChainInfo, isQuickPay = intent.isQuickPay)
                }
            }
            is MemberLogout -> memberLogout()
            is MemberPayConfirm -> memberPay()
            is ToggleSelectMemberActivity -> selectMemberActivity(intent.index, intent.memberActivity)
            is UpdateMemberUsePoints -> {
                // When combineMemberInfo is null, ?.copy leaves it null and no points are stored.
                // getMemberPointsInfo is called after the update, so any state it reads already
                // holds the new pointAmount.
                setViewUiState(
                    getViewUiState().copy(
                        combineMemberInfo = getViewUiState().combineMemberInfo?.copy(pointAmount = intent.points)
                    )
                )
                getMemberPointsInfo()
            }
            is UpdateOrderRemainAmountAfterMemberDiscount -> {
                // This uses the same update-then-requery order as for points, here with
                // remainAmount.
                setViewUiState(
                    getViewUiState().copy(
                        combineMemberInfo = getViewUiState().combineMemberInfo?.copy(remainAmount = intent.amount)
                    )
                )
                getMemberPointsInfo()
            }
            is UpdateMemberCouponUseCount -> updateMemberCouponCount(intent.position, intent.allData, intent.queryType)
            is UpdateMemberRechargeAmount -> setViewUiState(
                getViewUiState().copy(
                    combineMemberInfo = getViewUiState().combineMemberInfo?.copy(rechargeAmount = intent.amount)
                )
            )

            is ShowMemberPayView -> {
                // The order detail is fetched here only when the right view is not already showing
                // it. The cart in state is passed along with the order mode and the id, and a null
                // id is passed as an empty string.
                if (getViewUiState().rightViewState != OrderMealRightViewState.ShowOrderDetail) {
                    orderDetailVM.dispatch(OrderDetailViewIntent.FetchOrderDetail(
                        getViewUiState().isFullOrder,
                        getViewUiState().shopCarId ?: "",
                        getViewUiState().shoppingCar,
                        false
                    ))
                }
                // The first value of the pair is the show flag and the second is directShowCoupon.
                // Both come straight from the intent.
                setViewUiState(
                    getViewUiState().copy(showBalanceFlagPair = Pair(intent.show, intent.directShowCoupon))
                )
            }

            is QueryMemberPointsInfo -> getMemberPointsInfo(intent.auto)
            is QueryMemberActivities -> getMemberActivityList()
            is CancelMemberPoints -> cancelMemberPointsUse()
            is CancelMemberCoupon -> cancelMemberCoupon(intent.coupon)
            is MemberCouponUseConfirm -> {
                // The toast only warns. The coupon choice below still runs when an overall
                // activity is present.
                if (getViewUiState().containsOverAllActivity) {
                    ToastManager.showToast("\u4f18\u60e0\u6d3b\u52a8\u53d8\u66f4\uff0c\u8bf7\u91cd\u65b0\u8fdb\u884c\u201c\u6574\u5355\u6253\u6298/\u51cf\u514d\u201d\u64cd\u4f5c")
                }
                // After the coupon is chosen, the completion block reopens the balance view with
                // the coupon part set to false.
                chooseMemberCoupon {
                    setViewUiState(
                        getViewUiState().copy(
                            showBalanceFlagPair = Pair(true, false)
                        )
                    )
                }
            }
            is QueryMemberCoupon -> getMemberCouponList()
            is SaveOrderMealState -> {
                // The same order-mode fields are written to this state and to orderDetailVM.
                // orderDetailVM gets an empty string for a null shopCarId, while this state keeps
                // the null. The saving task starts only after both are set.
                setViewUiState(
                    getViewUiState().copy(
                        reversePayFlag = intent.reversePayFlag,
                        isFullOrder = intent.isFullOrder,
                        shopCarId = intent.shopCarId,
                        tableState = intent.tableState,
                    )
                )
                orderDetailVM.setViewUiState(
                    orderDetailVM.getViewUiState().copy(
                        reversePayFlag = intent.reversePayFlag,
                        isFullOrder = intent.isFullOrder,
                        shopCarId = intent.shopCarId ?: "",
                    )
                )
                viewModelScope.launch {
                    saveOrderMealStateTask(intent)
                }
            }
            is ToggleMakeTicketFlag -> {
                // The flag is mirrored into orderDetailVM, so the two view models agree on whether
                // a make ticket is printed.
                setViewUiState(
                    getViewUiState().copy(
                        combineFullOrderData = getViewUiState().combineFullOrderData.copy(makeTicketFlag = intent.checked)
                    )
                )
                orderDetailVM.setViewUiState(
                    orderDetailVM.getViewUiState().copy(makeTicketFlag = intent.checked)
                )
            }
            is ToggleCustomerTicketFlag -> {
                // The flag is mirrored the same way for the customer ticket.
                setViewUiState(
                    getViewUiState().copy(
                        combineFullOrderData = getViewUiState().combineFullOrderData.copy(customerTicketFlag = intent.checked)
                    )
                )
                orderDetailVM.setViewUiState(
                    orderDetailVM.getViewUiState().copy(customerTicketFlag = intent.checked)
                )
            }
            is RefreshInitDishesCount -> {
                // With no cart, nothing is sent. Otherwise the cart's dish list is handed to
                // dishListVM so it can recount its menu dishes.
                val dish = getViewUiState().shoppingCar
                dish?.also {
                    dishListVM.dispatch(DishMenuViewIntent.InitDishesCount(dishList = it.dishList))
                }
            }
            is UpdateDishSearchKey -> {
                dishListVM.setViewUiState(
                    dishListVM.getViewUiState().copy(searchKey = intent.key)
                )
            }
            is PlacePreOrder -> placePreOrder(intent.exitFlag)
            is PrintAdvanceStatements -> printAdvanceStatement()
            is PrintMakeTicket -> reprintMakeTicket()
            is PrintCustomerTicket -> reprintCustomerTicket()
            is ToggleUseServiceFeeSetting -> openOrCloseServiceFee(intent.use)
            is FetchMustDishes -> getMustDishList(getViewUiState().shopCarId ?: "")
            is UpdateShoppingCarSelectedDishIndex -> {
                // Selecting a top-level dish sets the child index and the parent to null. The dish
                // itself is passed as the second argument when its detail is fetched.
                setViewUiState(
                    getViewUiState().copy(
                        selectedDishPos = Pair(intent.index, null),
                        currentSelectDish = intent.dish,
                        currentParentDish = null,
                    )
                )
                autoFetchDishDetail(intent.dish.dishId, intent.dish)
            }

            is UpdateShoppingCarSelectedChildDishIndex -> {
                // Selecting a child dish stores the child as the current dish and the top-level
                // dish as its parent. The detail fetch uses the child's dishId but passes the
                // parent dish.
                setViewUiState(
                    getViewUiState().copy(
                        selectedDishPos = Pair(intent.index, intent.childIndex),
                        currentSelectDish = intent.childDish,
                        currentParentDish = intent.dish,
                    )
                )
                autoFetchDishDetail(intent.childDish.dishId, intent.dish)
            }
            is UrgeDish -> urgeDish()
            is MakeDish -> makeDish()
            is WaitForCall -> waitForCall(intent.waitFlag)
            is RowDish -> rowDish(intent.rowFlag)
            is CancelTable -> cancelTable()
            is CancelOrderedTable -> cancelOrderedTable(intent.printFlag, intent.reduceStock)
            is LockTable -> lockTable()
            is TurnDish -> transferDish(intent.turnInShopCarId, intent.count)
            is ModifyTableCustomerCount -> modifyTableCustomerNum(intent.count)
            is ToggleMustDishConfirmEnabledState -> setViewUiState(
                getViewUiState().copy(
                    combineFullOrderData = getViewUiState().combineFullOrderData.copy(enabledMustConfirm = intent.enabled)
                )
            )
            is DishesAllocate -> allocateTableDish(intent.allocationList)
            is ShareTable -> {
                shareTable(intent.customerNum, intent.memberPhone)
            }
            is OpenTableSearchMember -> findMemberInOpenTableDialog(intent.content)
            is FetchMemberInfo -> {
                // The query is made only when the cart carries a non-empty member phone. A missing
                // card number is sent as an empty string.
                val memberPhone = getViewUiState().shoppingCar?.memberPhone
                if (!memberPhone.isNullOrEmpty()) {
                    val membershipCardNo = getViewUiState().shoppingCar?.memberShipInfo?.membershipCardNo ?: ""
                    queryCurrentMemberInfo(
                        memberPhone = memberPhone,
                        membershipCardNo = membershipCardNo
                    )
                }
            }
            is ClearOpenTableMemberCache -> {
                setViewUiState(getViewUiState().copy(queryCustomerRecord = null))
            }

            is OrderMealViewIntent.SwitchOfflineMode -> {
                // apply changes offLineState.value on the current state object and returns that
                // same object to setViewUiState, instead of making a copy.
                setViewUiState(
                    getViewUiState().apply {
                        offLineState.value = intent.offlineState
                    }
                )
            }
            is OrderMealViewIntent.SyncLocalShopCar -> {
                // The caller's onSuccess is passed on as the completion block, so it runs only
                // when syncLocalFastShopCar calls it.
                syncLocalFastShopCar {
                    intent.onSuccess()
                }
            }
            is OrderMealViewIntent.SyncLocalShopCarAndPay -> {
                syncShoppCarAndOrderPay {
                    intent.onSuccess()
                }
            }
            is OrderMealViewIntent.CheckOfflineStateAndSaveShopCar -> {
                // The save helper is called first and exitOrderingPage second, in that order, in
                // the same branch.
                checkOfflineStateAndSaveShopCar()
                GlobalStateManager.state.exitOrderingPage()
            }
            else -> {}
        }
    }
}
