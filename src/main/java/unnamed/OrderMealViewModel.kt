/*
 * Drives the order-meal screen. Each OrderMealViewIntent reaches handleIntent, which calls a
 * request method; that method builds a body from viewUiState (shopCarId, the selected cart row or
 * the batch selection) and sends it to ApiManger or to the current dataStrategy. The result goes
 * to a success or error callback. Most success paths end in updateShoppingCar, which sorts the
 * cart, keeps the selection, and pushes counts and flags into dishListVM and orderDetailVM before
 * publishing the new state. dataStrategy follows the offline flag through a collector started in
 * init. A dish-detail cache, member coupon and points state, and the batch selection are shared by
 * many calls.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.snapshotFlow
import moe.tlaster.precompose.viewmodel.viewModelScope
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.GlobalSettingManager
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.UserManager
import com.talvilia.business.base.data.enum_.OverallActivityEnum
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.LongPressShowDishCard
import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.Tasks
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConfirmBean
import com.talvilia.business.base.data.model.bean.orderMeal.FreeOrderConflictBean
import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MarketingCouponBean
import com.talvilia.business.base.data.model.bean.orderMeal.MealOptType
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivityBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfoListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainShipDetail
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCouponSimpleRequestBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoByCard
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfoListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MustDishListRsp
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityReq
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDetail
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.data.model.bean.orderMeal.SelectedMealSet
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.data.model.bean.orderMeal.TempOrder
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.base.data.model.bean.orderMeal.StockWarnBean
import com.talvilia.business.base.data.model.bean.orderMeal.TrialOverallInfo
import com.talvilia.business.base.data.model.bean.table.ShareTableReturnBean
import com.talvilia.business.base.data.request.DishSize
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.api.mealAccountAuthorize
import com.talvilia.business.base.api.mealSmsAuthorize
import com.talvilia.business.base.net.AppException
import com.talvilia.business.base.net.ExceptionHandle
import com.talvilia.business.ordermeal.dialog.QuickSelloutDialog
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.base.print.PrintTaskManager
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.BarcodeUtil
import com.talvilia.business.base.util.DishUnit
import com.talvilia.business.base.util.RegexUtils
import com.talvilia.business.ordermeal.data.CombineMemberDataBean
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.ordermeal.operationbar.operationdialog.RemarkType
import com.talvilia.business.ordermeal.shopcar.ShoppingCarViewModel
import com.talvilia.business.ordermeal.strategy.OrderMealDataStrategy
import com.talvilia.cashpos.viewmodel.LocalOrderMealDataStrategy
import com.talvilia.cashpos.viewmodel.OnlineOrderMealDataStrategy
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.localservice.ShopCarUtil
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import java.math.BigDecimal
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.OrderMealDialogState.MenuNumberInputDialog
import unnamed.OrderMealDialogState.WeighDishDialog
import unnamed.OrderMealViewIntent.*
import unnamed.OrderMealViewIntent.GetDishDetailBeforeAddDish
import unnamed.OrderMealViewIntent.ShowDialog

/**
 * The order-meal screen's view model.
 */
class OrderMealViewModel : BaseViewModel<OrderMealViewState, OrderMealViewIntent, OrderMealEvent>() {

    // ── 下单 ─────────────────────────────────────────────────────────────────

    internal fun onFullShoppingCarLoaded(shopCarId: String, shoppingCar: ShoppingCar) {
        // An empty cart clears the selection inside the state update, so the cleared selection is
        // what gets published. The must-order flag is set on the live combineFullOrderData, so a
        // later empty reload of the same order skips the fetch.
        updateShoppingCar(shoppingCar) {
            if (shoppingCar.dishList.isEmpty()) {
                it.currentSelectDish = null
                it.shoppingCarDishSelectedIndex = null
                // Fetch the must-order dishes only once per full order
                if (viewUiState.combineFullOrderData?.hasFetchMustDished != true) {
                    fsLogger.debug("get full shopcar id = $shopCarId")
                    getMustDishList(shopCarId)
                    it.combineFullOrderData?.hasFetchMustDished = true
                }
            }
        }
        // Only a non-empty cart queries available activities; an empty one instead tells the dish
        // menu to drop its red points.
        if (shoppingCar.dishList.isNotEmpty()) {
            getAvailableActivities()
        } else {
            dishListVM.dispatch(DishMenuViewIntent.ClearRedPoints())
        }
    }

    /**
     * This failure callback does nothing, so the cart and dialog state stay as they were. The
     * other empty on…Error handlers below behave the same way.
     */
    internal fun onFullShoppingCarError(apiException: AppException) {

    }

    internal fun onPlacePreOrderError(apiException: AppException) {

    }

    internal fun onPrintAdvanceStatementError(apiException: AppException) {

    }

    internal fun onReprintMakeTicketError(exception: AppException) {

    }

    internal fun onReprintCustomerTicketError(exception: AppException) {

    }

    internal fun onOpenOrCloseServiceFeeError(exception: AppException) {

    }

    internal fun onConfirmMustDishError(exception: AppException) {

    }

    internal fun onMustDishListError(exception: AppException) {

    }

    /**
     * Shows the success toast, then queues any printer task ids returned with the cart. An empty
     * id list queues nothing.
     */
    internal fun onUrgeDishSuccess(data: ShoppingCar) {
        ToastManager.showToast("催菜成功")
        if (data.printerTaskIds.isNotEmpty()) {
            PrintTaskManager.getInstance().addTasks(data.printerTaskIds)
        }
    }

    /**
     * Shows errorMsg from the exception. The authorize handlers below show message instead.
     */
    internal fun onUrgeDishError(exception: AppException) {
        ToastManager.showToast(exception.errorMsg)
    }

    internal fun onMakeDishError(exception: AppException) {

    }

    internal fun onWaitForCallError(exception: AppException) {

    }

    internal fun onRowDishError(exception: AppException) {

    }

    internal fun onCancelTableError(exception: AppException) {

    }

    internal fun onCancelOrderedTableError(apiException: AppException) {

    }

    internal fun onLockTableError(exception: AppException) {

    }

    /**
     * Resets the right panel, the member pay view and the order detail cache on the passed view
     * model, points shopCarId at the cart id from the result, and reloads that full cart. Because
     * of this order, the reload starts from the add-dish panel.
     */
    internal fun onShareTableSuccess(viewModel: OrderMealViewModel, result: ShareTableReturnBean) {
        viewModel.clearUICache()
        viewUiState = viewUiState.copy(
            shopCarId = result.shopCarId,
        )
        viewModel.getFullShoppingCar(result.shopCarId)
    }

    internal fun onShareTableError(exception: AppException) {

    }

    internal fun onFindMemberError(exception: AppException) {

    }

    internal fun onModifyTableCustomerNumError(apiException: AppException) {

    }

    internal fun onTransferDishError(exception: AppException) {

    }

    internal fun onAllocateTableDishError(apiException: AppException) {

    }

    /**
     * Shows the exception's message rather than errorMsg; the SMS handler below does the same.
     */
    internal fun onAccountAuthorizeError(exception: AppException) {
        ToastManager.showToast(exception.message)
    }

    internal fun onSmsAuthorizeError(exception: AppException) {
        ToastManager.showToast(exception.message)
    }

    /**
     * A failed code request shows a fixed message whatever the server returned.
     */
    internal fun onSmsVerifyCodeError(apiException: AppException) {
        ToastManager.showToast("验证码获取失败，请稍后再试！")
    }

    /**
     * Sets the online flag before storing the synced cart, so the init collector moves
     * dataStrategy back to the online strategy. The caller's callback runs last, after the cart is
     * stored.
     */
    internal fun onSyncLocalFastShopCarSuccess(
        viewModel: OrderMealViewModel,
        syncSuccess: () -> Unit,
        data: ShoppingCar
    ) {
        viewModel.viewUiState.offLineState.value = false
        viewModel.updateShoppingCar(data)
        syncSuccess()
    }

    // ── 打印 ─────────────────────────────────────────────────────────────────

    internal fun onPrintAdvanceStatementSent(tasks: Tasks) {
        // The returned tasks are not read; only a sent notice is shown. The same holds for the two
        // reprint handlers below.
        ToastManager.showToast("打印指令已发送")
    }

    internal fun onReprintMakeTicketSent(tasks: Tasks) {
        ToastManager.showToast("打印指令已发送")
    }

    internal fun onReprintCustomerTicketSent(tasks: Tasks) {
        ToastManager.showToast("打印指令已发送")
    }

    // ── 服务费 ────────────────────────────────────────────────────────────────

    internal fun onServiceFeeUpdated(shoppingCar: ShoppingCar) {
        // Closes the dialog in the same state update that stores the new cart, then refetches the
        // order detail only when the right panel shows it.
        updateShoppingCar(shoppingCar) {
            it.dialogState = OrderMealDialogState.Dismiss
        }
        updateOrderDetailIfNeed()
    }

    internal fun onServiceFeeError(exception: AppException) { }

    // ── 制作状态 ──────────────────────────────────────────────────────────────

    internal fun onMakeDishUpdated(shoppingCar: ShoppingCar) {
        // Clears dishMake on the selected row object held by the state. The object is changed
        // directly, and the final copy in updateShoppingCar publishes it.
        updateShoppingCar(shoppingCar) {
            it.currentSelectDish?.dishMake = null
        }
    }

    internal fun onWaitForCallUpdated(waitFlag: Boolean, shoppingCar: ShoppingCar) {
        // waitFlag chooses between setting dishMake to 1 and clearing it. Batch mode is left
        // afterwards, and leaving it also empties the batch selection.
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

    /**
     * Leaves batch mode before the cart update, the reverse order of onWaitForCallUpdated. rowFlag
     * chooses between dishMake 4 and null.
     */
    internal fun onRowDishUpdated(rowFlag: Boolean, shoppingCar: ShoppingCar) {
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

    internal fun onMemberInfoError(exception: AppException) { }

    /**
     * Stores the cart after a transfer with the dialog closed, then refreshes the order detail if
     * the right panel shows it.
     */
    internal fun onTransferDishUpdated(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar) { it.dialogState = OrderMealDialogState.Dismiss }
        updateOrderDetailIfNeed()
    }

    /**
     * The recharge amount in effect when points info was last loaded. checkUsePointsParamsSame
     * compares the current amount against it.
     */
    internal var usePointLastMemberRechargeAmount: Int? = null

    /**
     * The points value in effect when points info was last loaded; it is compared in the same way
     * as the recharge amount.
     */
    internal var usePointLastMemberUsePoints: Double? = null

    /**
     * The auto-use flag of the last points query. It stays null until a load, so
     * checkUsePointsParamsSame returns false before the first one.
     */
    internal var usePointAuto: Boolean? = null

    /** 会员模糊查询 - 失败 */
    internal fun onFuzzyMembershipError(e: AppException) {
    }

    /** 当前会员明细 - 失败 */
    internal fun onCurrentMemberDetailError(e: AppException) {
    }

    /** 当前会员列表 - 失败 */
    internal fun onCurrentMemberListError(e: AppException) {
    }

    /** 会员查询详情 - 失败 */
    internal fun onMembershipDetailError(e: AppException) {
    }

    /** 会员切换 Card-查询卡列表 - 成功 */
    internal fun onMemberChainLoginSuccess(
        memberInfo: MemberChainInfo,
        quickPay: Boolean,
        shoppingCar: ShoppingCar,
    ) {
        // A chain login continues with a card detail request. Its success ends in
        // onMemberLoginShoppingCar with the cart returned by the login.
        membershipDetail(memberInfo.membershipCardNo, shoppingCar, quickPay)
    }

    /** 会员切换 Card-查询卡列表 - 失败 */
    internal fun onMemberChainLoginError(e: AppException) {
    }

    /** 会员登录 QRCODE-查询卡列表 - 失败 */
    internal fun onMemberLoginError(e: AppException) {
    }

    /** 是否有会员密码 - 成功 */
    internal fun onMemberUsePwdLoaded(memberInfoByCard: MemberInfoByCard) {
        // Writes the password flag into both usePwd and the nested memberInfo. If
        // combineMemberInfo is null, the safe-call copy leaves it null.
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                memberInfoByCard = memberInfoByCard,
                usePwd = memberInfoByCard.usePassword, //会员密码
                memberInfo = viewUiState.combineMemberInfo?.memberInfo?.copy(
                    usePassword = memberInfoByCard.usePassword,
                ), //会员信息
            ),
        )
        // Requires combineMemberInfo.memberInfo to be set; the !! throws when no member is stored.
        GlobalStateManager.state.setCurrentMember(viewUiState.combineMemberInfo?.memberInfo!!)
    }

    /** 是否有会员密码 - 失败 */
    internal fun onMemberUsePwdError(e: AppException) {
        e.printStackTrace()
    }

    /** 查询会员优惠列表（券+活动） - 成功 */
    internal fun onMemberActivityLoaded(memberActivityBean: MemberActivityBean) {
        // When no member data exists yet, a new CombineMemberDataBean holding only the activity
        // list is created, so the list is kept even before the member details arrive.
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                memberActivityList = memberActivityBean.preferentialList,
            ) ?: CombineMemberDataBean(
                memberActivityList = memberActivityBean.preferentialList
            )
        )
    }

    /** 查询会员优惠列表（券+活动） - 失败 */
    internal fun onMemberActivityError(e: AppException) {
    }

    /** 查询会员积分信息 - 成功 */
    internal fun onMemberPointsInfoLoaded(
        autoUsePoints: Boolean,
        memberPointsInfo: MemberPointsInfo
    ) {
        // Records the parameters this points result belongs to, so checkUsePointsParamsSame can
        // tell whether a new query is needed.
        usePointLastMemberRechargeAmount = viewUiState.combineMemberInfo?.memberRechargeAmount
        usePointLastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints
        usePointAuto = autoUsePoints

        // 计算支付视图会员积分抵扣价格
        if (
            memberPointsInfo.autoUsePoints == 1
            && memberPointsInfo.manualInputPointsFlag == "1"
            && viewUiState.showMemberPayView.first
        ) {
            // Writes into the existing combineMemberInfo object, so the copy below carries the
            // prefilled points. Example: availablePoints 120 sets memberUsePoints to 120.0; null
            // sets 0.0.
            viewUiState.combineMemberInfo?.memberUsePoints =
                memberPointsInfo.availablePoints?.toDouble() ?: 0.0
        }
        // 更新
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                memberPointsInfo = memberPointsInfo,
            )
        )
    }

    /** 查询会员积分信息 - 失败 */
    internal fun onMemberPointsInfoError(e: AppException) {
        e.printStackTrace()
    }

    /** 选择会员优惠券 - 失败 */
    internal fun onChooseMemberCouponError(e: AppException) {
        e.printStackTrace()
    }

    /** 取消会员优惠券 - 失败 */
    internal fun onCancelMemberCouponError(e: AppException) {
    }

    /** 取消会员积分使用 - 失败 */
    internal fun onCancelMemberPointsUseError(e: AppException) {
    }


    /** 待添加菜品的数量更新*/
    val addDishNumMap = HashMap<Int, ShoppingCar>()


    /** 催菜 */
    internal fun urgeDish() = request(
            {
                // dishList holds the id of every batch-selected row in batch mode. Otherwise it
                // holds one element, the selected row id, or an empty string when nothing is
                // selected. On success the cart is stored before the toast and print tasks.
                ApiManger.INSTANCE.baseApiService.urgeDish(RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("dishList", if (viewUiState.batchState) viewUiState.batchSelectedDishList?.map { it.id }
                                ?: arrayListOf() else arrayListOf(viewUiState.currentSelectDish?.id
                                ?: ""))
                        .build())
            }, { updateShoppingCar(it); onUrgeDishSuccess(it) }, {}, true)

    /**
     * 划菜
     */
    internal fun makeDish() {
        // Same dishList choice as urgeDish. On failure, a null errorMsg falls back to the fixed
        // text.
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .apply {
                    if (viewUiState.batchState) {
                        put(
                            "dishList",
                            viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>()
                        )
                    } else {
                        put("dishList", arrayListOf<String>().apply {
                            add(viewUiState.currentSelectDish?.id ?: "")
                        })
                    }
                }.build()
            ApiManger.INSTANCE.baseApiService.makeDish(requestBody)
        }, {
            updateShoppingCar(it)
        }, {
            ToastManager.showToast(it.errorMsg ?: "划菜异常")
        }, true)
    }

    /**
     * 等叫
     */
    internal fun waitForCall(waitFlag: Boolean) {
        // The body carries shopCarId, waitFlag and the dish id list chosen by batch mode. Success
        // only stores the returned cart.
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("waitFlag", waitFlag)
                .apply {
                    if (viewUiState.batchState) {
                        put(
                            "dishList",
                            viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>()
                        )
                    } else {
                        put("dishList", arrayListOf<String>().apply {
                            add(viewUiState.currentSelectDish?.id ?: "")
                        })
                    }
                }.build()
            ApiManger.INSTANCE.baseApiService.waitForCall(requestBody)
        }, {
            updateShoppingCar(it)
        }, {
            ToastManager.showToast(it.errorMsg ?: "等叫异常")
        }, true)
    }

    /**
     * 上桌
     */
    internal fun rowDish(rowFlag: Boolean) {
        // Built like waitForCall, with rowFlag in place of waitFlag.
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("rowFlag", rowFlag)
                .apply {
                    if (viewUiState.batchState) {
                        put(
                            "dishList",
                            viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>()
                        )
                    } else {
                        put("dishList", arrayListOf<String>().apply {
                            add(viewUiState.currentSelectDish?.id ?: "")
                        })
                    }
                }.build()
            ApiManger.INSTANCE.baseApiService.rowDish(requestBody)
        }, {
            updateShoppingCar(it)
        }, {
            ToastManager.showToast(it.errorMsg ?: "上桌异常")
        }, true)
    }

    /**
     * 撤台
     */
    internal fun cancelTable() {
        // The body is built before the request, so it holds the shopCarId current at call time. On
        // success the navigator goes back with a TableStateEvent for this cart.
        val requestBody =
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
        request({
            ApiManger.INSTANCE.baseApiService.cancelTable(requestBody)
        }, {
            //成功，返回并通知外部撤台
            FSNavigatorManager.navigator.goBackWith(TableStateEvent(0, viewUiState.shopCarId ?: "", 0, 0))
        }, {
            ToastManager.showToast(it.errorMsg ?: "撤台异常")
        }, true)
    }

    /**
     * 撤单，弃单
     * @param printFlag 是否打印单据
     * @param reduceStock 退菜是否加回库存
     */
    internal fun cancelOrderedTable(printFlag: Boolean, reduceStock: Boolean) {
        // The body is built before the request. Unless the setting check below passes, it carries
        // only shopCarId and printFlag.
        val requestBody = RequestBodyBuilder()
            .put("shopCarId", viewUiState?.shopCarId ?: "")
            .put("printFlag", printFlag)
            .apply {
                // 仅当退菜沽清设置为 3 时才传是否加回库存
                if (UserManager.baseSetting?.refundDishSellOutSetting == 3) {
                    put("reduceStock", reduceStock)
                }
            }
            .build()
        request({
            ApiManger.INSTANCE.baseApiService.cancelOrderedTable(requestBody)
        }, {
            //成功，返回并通知外部撤台
            FSNavigatorManager.navigator.goBackWith(TableStateEvent(0, viewUiState.shopCarId ?: "", 0, 0))
        }, {
            ToastManager.showToast(it.errorMsg ?: "撤单异常")
        }, true)
    }

    internal fun onFreeOrderConfirmError(e: AppException) {
    
    }

    internal fun onOverallActivitySelectError(e: AppException) {
    
    }

    internal fun onTrialOverallActivityError(e: AppException) {
    
    }

    internal fun onOverallActivityCancelError(e: AppException) {
    
    }

    /**
     * N件折扣详情加载完成：补全活动信息，标记是否已达数量上限，并弹出详情框
     *
     * @param activityName 活动名称
     * @param activityId 活动 id
     * @param itOuter 活动详情
     */
    internal fun onNDiscountDetailLoaded(
        activityName: String, activityId: String, itOuter: NDiscountDetail
    ) {
        // Fills the name and id into the detail, then gives every dish the same overSumLimit flag
        // from the total chosen count. Example: chosen counts 2 and 1 with sumLimit 3 give 3 ≥ 3,
        // so all are true; with sumLimit 4 all are false.
        itOuter.activityName = activityName
        itOuter.activityId = activityId
        val currentSum = itOuter.dishList.sumOf { it.chooseCount }
        itOuter.dishList.forEach {
            it.overSumLimit = currentSum >= itOuter.sumLimit
        }
        viewUiState = viewUiState.copy(
            dialogState = OrderMealDialogState.NDiscountDetailDialog(itOuter)
        )
    }

    internal fun onNDiscountDetailError(e: AppException) {
    
    }

    internal fun onNDiscountDishUpdateError(e: AppException) {
    
    }

    internal fun onDepositsListError(e: AppException) {
    
    }

    internal fun onRefundTypeListError(e: AppException) {
    
    }

    internal fun onCreditCustomersError(e: AppException) {
    
    }

    internal fun onActivityClearError(e: AppException) {
    
    }

    internal fun onActivitySelectError(e: AppException) {
    
    }

    internal fun onFastShoppingCarError(e: AppException) {
    
    }

    /**
     * 获取活动列表错误回调
     * @param it AppException
     */
    internal fun onAvailableActivitiesError(e: AppException) {

    }

    internal fun onReduceDishError(e: AppException) {}

    /**
     * A non-empty stock warning list skips both the cart update and the menu count increase. The
     * warnings are shown either way.
     */
    internal fun onPlusDishCar(dishListVM: DishMenuViewModel, myDish: OrderDishDetail?, shoppingCar: ShoppingCar) {
        if (shoppingCar.stockWarnDTOList.isEmpty()) {
            updateShoppingCar(shoppingCar)
            dishListVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, myDish?.dishId ?: ""))
        }
        tipStockWarnText(shoppingCar.stockWarnDTOList)
    }

    internal fun onPlusDishError(e: AppException) {}

    internal fun ignoreCar(shoppingCar: ShoppingCar) {}

    /**
     * Sets dialogState on the passed state object directly. The menu gets the count only when
     * there are no stock warnings.
     */
    internal fun editDishCountState(car: ShoppingCar, count: Int, oldDish: OrderDishDetail?, state: OrderMealViewState) {
        if (car.stockWarnDTOList.isEmpty()) {
            dishListVM.dispatch(DishMenuViewIntent.ModifyDishAndRefreshCountById(count, oldDish?.dishId ?: ""))
        }
        state.dialogState = OrderMealDialogState.Dismiss
    }

    internal fun onEditNormalDishCountError(e: AppException) {}

    /**
     * Rebuilds the unordered-first order from the new cart and picks the row at the stored index.
     * The index must be inside that list.
     */
    internal fun discountReduceState(shoppingCar: ShoppingCar, state: OrderMealViewState) {
        viewUiState.shoppingCarDishSelectedIndex?.first?.let { selectedIndex ->
            state.currentSelectDish = (shoppingCar.dishList.filter { dish -> !dish.alreadyOrderFlag } + shoppingCar.dishList.filter { dish -> dish.alreadyOrderFlag })[selectedIndex]
        }
        state.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * Finds the dish by dishId and sizeId rather than by index, so the selection follows the dish
     * even if the server reorders the list. No match leaves the selection null.
     */
    internal fun cancelDiscountState(shoppingCar: ShoppingCar, state: OrderMealViewState) {
        val cancelDiscountDish = shoppingCar.dishList?.firstOrNull { dish ->
            (dish.dishId == state.currentSelectDish?.dishId && dish.sizeId == state.currentSelectDish?.sizeId)
        }
        state.currentSelectDish = cancelDiscountDish
        state.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * 取消菜品减免失败
     * @param it AppException
     */
    internal fun onCancelDiscountError(e: AppException) {}

    internal fun closeRefundDialog(state: OrderMealViewState) {
        state.dialogState = OrderMealDialogState.Dismiss
    }

    /**
     * 菜品退回失败
     * @param it AppException
     */
    internal fun onRefundDishError(e: AppException) {}

    internal fun ignoreCarEditPrice(shoppingCar: ShoppingCar) {}

    /**
     * autoSelectActivityFinished is only set to true here. updateShoppingCar resets it when the
     * cart is empty and has no activity. With a member phone, the member activity and coupon lists
     * are fetched again.
     */
    internal fun onSelectActivity(shoppingCar: ShoppingCar, activityId: String, isAutoSelect: Boolean) {
        updateShoppingCar(shoppingCar, uiStateOperation = {
            if (isAutoSelect) {//如果是自动选中的，则标记不需要再选中了
                it.autoSelectActivityFinished = true
            }
            it.currentSelectedActivityId = activityId
            if (shoppingCar.memberPhone?.isNotBlank() == true) {
                getMemberActivityList()
                getMemberCouponList()
            }
        })
        updateOrderDetailIfNeed()
    }

    internal fun onSelectActivityError(e: AppException) {
    }

    /**
     * Does the same as onPlusDishCar, but on the passed view models, and it always refreshes the
     * order detail afterwards.
     */
    internal fun onPlusDish(
        it: ShoppingCar,
        model: OrderMealViewModel,
        vm: DishMenuViewModel,
        contentPair: OrderDishDetail?,
    ) {
        it.let { shoppingCar ->
            if (shoppingCar.stockWarnDTOList.isEmpty()) {
                model.updateShoppingCar(
                    shoppingCar = shoppingCar
                )

                vm.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, contentPair?.dishId ?: ""))

            }
            model.tipStockWarnText(shoppingCar.stockWarnDTOList)
            model.updateOrderDetailIfNeed()
        }
    }

    /**
     * When uiStateOperation runs, updateShoppingCar has already rebuilt sortedShoppingCarDishList,
     * so the stored index is read against the new order.
     */
    internal fun onDiscountReduce(
        it: ShoppingCar,
        model: OrderMealViewModel,
    ) {
        it.let { shoppingCar ->
            model.updateShoppingCar(shoppingCar, uiStateOperation = {
                (model.viewUiState.shoppingCarDishSelectedIndex)?.first?.let { index ->
                    it.currentSelectDish =
                        it.sortedShoppingCarDishList[index]
                }
                it.dialogState = OrderMealDialogState.Dismiss
            })
            if (model.viewUiState.batchState) {
                model.toggleBatchModel()
            }
            model.updateOrderDetailIfNeed()

        }
    }

    /**
     * Matches the row by dishId and sizeId, leaves batch mode if it is on, then refreshes the
     * order detail if the right panel shows it.
     */
    internal fun onCancelDiscount(
        shoppingCar: ShoppingCar,
        model: OrderMealViewModel,
    ) {
        model.updateShoppingCar(shoppingCar, uiStateOperation = { state ->
            val foundDish = shoppingCar.dishList?.firstOrNull {
                it.dishId == state.currentSelectDish?.dishId && it.sizeId == state.currentSelectDish?.sizeId
            }
            state.currentSelectDish = foundDish
            state.dialogState = OrderMealDialogState.Dismiss
        })
        if (model.viewUiState.batchState) {
            model.toggleBatchModel()
        }
        model.updateOrderDetailIfNeed()

    }

    internal fun dismissRefundDishDialog(state: OrderMealViewState) {
        state.dialogState = OrderMealDialogState.Dismiss
    }

    internal fun onUpdateNDiscountDishError(e: AppException) {
    }

    // =========================================================
    // 内部通用回调工具：拆解 Result，分别交给成功和失败回调
    // =========================================================
    internal inline fun <T> onActionResult(
        result: Result<T>,
        crossinline onSuccess: (T) -> Unit,
        crossinline onError: (AppException) -> Unit = {}
    ) {
        // On success only onSuccess runs. A failure that is not already an AppException is
        // converted by ExceptionHandle.handleException, so onError always receives an
        // AppException.
        result.onSuccess { v ->
            onSuccess(v)
        }.onFailure {
            val exception = when (it) {
                is AppException -> it
                else -> ExceptionHandle.handleException(it)
            }
            onError(exception)
        }
    }

    /**
     * 选择会员活动
     */
    internal fun selectMemberActivity(index: Int, memberActivity: MemberActivity) {
        // On success, the entry at index gets the opposite of the passed activity's selected flag.
        // getOrNull skips an index out of range.
        request({
            selectMemberActivity(memberActivity)
        }, {
            //成功更新会员优惠，刷新购物车信息并更改选择的优惠活动
            updateShoppingCar(it) { state ->
                state.combineMemberInfo?.memberActivityList?.getOrNull(index)?.selected = !memberActivity.selected
                // The entry was changed in place, so flipping tempHelpListRefresh is what makes
                // the state object differ.
                state.tempHelpListRefresh = !state.tempHelpListRefresh
            }
        }, {
        }, true)
    }

    /**
     * 获取储值金额明细
     */
    internal fun getDepositDetail(paymentId: String) {
        // Opens the deposit detail dialog directly with the loaded deposit, without going through
        // preCheckBeforeOpenDialog.
        request({
            ApiManger.INSTANCE.baseApiService.getDepositDetail(paymentId)
        }, {
            viewUiState = viewUiState.copy(dialogState = OrderMealDialogState.DepositDetailDialog(it))
        }, {
        }, true)
    }

    /**
     * 保存取餐号
     */
    internal fun saveTakeNo(takeNo: String) {
        // The take number goes through dataStrategy, so it is stored online or locally depending
        // on the offline flag.
        request({
            dataStrategy.saveTakeNo(takeNo)
        }, {
            updateShoppingCar(it)
        }, {
        }, true)
    }

    /**
     * 清空购物车
     */
    internal fun clearShoppingCar() {
        // Clears both the selected row and its index with the new cart, so no stale index is
        // reapplied.
        request({
            dataStrategy.clearShoppingCar()
        }, {
            updateShoppingCar(it) { state -> state.currentSelectDish = null; state.shoppingCarDishSelectedIndex = null }
        }, {
        }, true)
    }

    /**
     * Named arguments; the returned cart is stored as is, and failures show nothing beyond what
     * autoToast does.
     */
    internal fun freeOrderCancel() {
        request(
            autoToast = true,
            block = {
                dataStrategy.freeOrderCancel()
            },
            success = { shoppingCar ->
                updateShoppingCar(shoppingCar)
            },
            error = { error ->
            }
        )
    }

    /**
     * 无需制作前检查接口
     */
    internal fun freeOrderCheck() {
        // Asks the server for conflicting discounts. onFreeOrderCheckSuccess then opens either the
        // confirm dialog or the conflict dialog.
        request({
            ApiManger.INSTANCE.baseApiService.checkFreeOrder(
                RequestBodyBuilder()
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
            )
        }, {
            onFreeOrderCheckSuccess(this, it)
        }, {
            onFreeOrderCheckFailed(it)
        }, true)
    }

    /**
     * The default arguments are read when the call is made: the two ticket flags of the current
     * full-order data and orderDetailVM.printFlag.
     */
    internal fun freeOrderConfirm(reason: String, makeOrderFlag: Boolean = viewUiState.combineFullOrderData.makeTicketPrintFlag, customerOrderFlag: Boolean = viewUiState.combineFullOrderData.customerTicketPrintFlag, printFlag: Boolean = orderDetailVM.printFlag) {
        request(
            autoToast = true,
            block = {
                dataStrategy.freeOrderConfirm(
                    reason = reason,
                    makeOrderFlag = makeOrderFlag,
                    customerOrderFlag = customerOrderFlag,
                    printFlag = printFlag
                )
            },
            success = { confirm ->
                onFreeOrderConfirmed(confirm)
            },
            error = { error ->
            }
        )
    }

    // === 总活动 ===
    internal fun selectOverallActivity(type: Int, value: Int, reason: String) {
        // The overall-activity calls send the cart id under assignShopCartId rather than
        // shopCarId.
        request(
            autoToast = true,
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
                onOverallActivitySelected(shoppingCar)
            },
            error = { error ->
            }
        )
    }

    /**
     * Asks the server to calculate the overall activity; the result opens the whole-order discount
     * dialog.
     */
    internal fun trialSelectOverallActivity() {
        request(
            autoToast = true,
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("assignShopCartId", viewUiState.shopCarId ?: "")
                    .build()
                val baseApiService = ApiManger.INSTANCE.baseApiService
                baseApiService.trialSelectOverallActivity(requestBody)
            },
            success = { info ->
                onTrialOverallActivitySelected(info)
            },
            error = { error ->
            }
        )
    }

    /**
     * Clears the overall activity, then resets containsOverAllActivity through
     * onOverallActivityCancelled.
     */
    internal fun overAllCancel() {
        request({
            val paramMap = RequestBodyBuilder().put("assignShopCartId", viewUiState.shopCarId ?: "").build()
            ApiManger.INSTANCE.baseApiService.clearOverallActivity(paramMap)
        }, {
            onOverallActivityCancelled(it)
        }, {
        }, true)
    }

    /**
     * Only the cart id is sent. The name and id pass through to onNDiscountDetailLoaded, which
     * writes them into the detail.
     */
    internal fun getNDiscountDetail(activityName: String = "", activityId: String) {
        request(
            autoToast = true,
            block = {
                val requestBody = RequestBodyBuilder()
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
                val baseApiService = ApiManger.INSTANCE.baseApiService
                baseApiService.getAvailableDishListForActivity(requestBody)
            },
            success = { detail ->
                onNDiscountDetailLoaded(activityName, activityId, detail)
            },
            error = { error ->
            }
        )
    }

    /**
     * An empty result only shows a toast. Example: remainAmount null with a cart amount of 3500
     * passes 3500 to the dialog; if both are null it passes 0.
     */
    internal fun queryDepositsList(queryKey: String) = request(
        { ApiManger.INSTANCE.baseApiService.queryDepositList(queryKey) },
        { deposits ->
            if (deposits.isEmpty()) {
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
        { }
    )

    /**
     * 在存赊账列表
     */
    internal fun queryOnCreditCustomers(queryKey: String) {
        // The search text goes to the server as is; onCreditCustomersLoaded opens the dialog or
        // shows a toast.
        request({
            ApiManger.INSTANCE.baseApiService.getOnCreditCustomer(queryKey)
        }, {
            onCreditCustomersLoaded(it)
        }, {
        }, true)
    }

    /**
     * Uses the API directly rather than dataStrategy, so it is the same call online and offline.
     */
    internal fun clearActivity() {
        request({
            val paramMap = RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
            ApiManger.INSTANCE.baseApiService.clearActivity(paramMap)
        }, {
            onActivityCleared(it)
        }, {
        }, true)
    }

    /**
     * Success and failure go to lambda properties, which receive this view model and the returned
     * cart.
     */
    internal fun memberLogout() {
        request(
            {
                ApiManger.INSTANCE.baseApiService.memberLogout(
                    RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
                )
            },
            {
                onMemberLogoutSuccess(this, it)
            },
            {
                onMemberLogoutFailed(it)
            },
            isShowDialog = true
        )
    }

    internal fun memberLoginError(e: AppException) {}

    internal fun queryMemberUsePwdError(e: AppException) {
        e.printStackTrace()
    }

    internal fun getMemberActivityListError(e: AppException) {}

    /*-----------------------------------------------------------------------获取当前用户的营销活动/优惠列表  {end}-------------------------------------*/
    /*-----------------------------------------------------------------------获取当前用户的积分信息 {start}-------------------------------------*/
    internal fun getMemberPointsInfoSuccess(autoUsePoints: Boolean, pointsInfo: MemberPointsInfo) {
        // Records the parameters like onMemberPointsInfoLoaded, but builds the next state in a
        // local variable and assigns viewUiState once.
        usePointLastMemberRechargeAmount =
            viewUiState.combineMemberInfo?.memberRechargeAmount
        usePointLastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints
        usePointAuto = autoUsePoints
        var autoInfo = viewUiState
        // The prefill writes through apply into the existing combineMemberInfo object; the outer
        // copy only wraps that same object.
        if (pointsInfo.autoUsePoints == 1
            && pointsInfo.manualInputPointsFlag == "1"
            && autoInfo.showMemberPayView.first
        ) {
            autoInfo = autoInfo.copy(
                combineMemberInfo = autoInfo.combineMemberInfo?.apply {
                    memberUsePoints = pointsInfo.availablePoints?.toDouble() ?: 0.0
                }
            )
        }
        val newState = autoInfo.copy(
            combineMemberInfo = autoInfo.combineMemberInfo?.copy(memberPointsInfo = pointsInfo)
        )
        viewUiState = newState
    }

    internal fun getMemberPointsInfoError(e: AppException) {
        e.printStackTrace()
    }

    /*-----------------------------------------------------------------------使用积分 {start}-------------------------------------*/
    internal fun chooseMemberCouponError(e: AppException) {
        e.printStackTrace()
    }

    internal fun cancelMemberPointsUseError(e: AppException) {}

    internal fun cancelMemberCouponError(e: AppException) {}

    /*-----------------------------------------------------------------------优惠券列表 {start}-------------------------------------*/
    internal fun getMemberCouponListSuccess(
        chooseCouponList: ArrayList<MemberCoupon>,
        itOuter: ListMemberCouponRsp
    ) {
        // With no chosen coupons, the new list is reordered with available coupons first. Example:
        // A (unavailable), B, C (available) become B, C, A.
        if (chooseCouponList.isEmpty()) {
            val couponListResult = ArrayList<MemberCoupon>()
            itOuter.list?.let { couponList ->
                couponListResult.addAll(couponList.filter { it.available })
                couponListResult.addAll(couponList.filter { !it.available })
            }
            // An empty or null list leaves itOuter.list as the server sent it.
            if (couponListResult.isNotEmpty()) {
                itOuter.list = couponListResult
            }
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberCouponInfo = itOuter),
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh

            )
        } else {
            // 筛选/创建数据集
            for (coupon in (viewUiState.combineMemberInfo?.memberCouponInfo?.list ?: listOf())) {
                // Each stored coupon takes its fields from the first new entry with the same
                // groupId, then gets the chosen count for that group again.
                itOuter.list?.filter { it.groupId == coupon.groupId }?.takeIf { it.isNotEmpty() }?.let {
                    coupon.updateExceptNum(it[0])
                }
                chooseCouponList.forEach {
                    if (it.groupId == coupon.groupId) {
                        coupon.updateNum(it)
                    }
                }
            }
            val couponListResult = ArrayList<MemberCoupon>()
            viewUiState.combineMemberInfo?.memberCouponInfo?.list?.let { couponList ->
                couponListResult.addAll(couponList.filter { it.available })
                couponListResult.addAll(couponList.filter { !it.available })
            }
            // Caps each available coupon's count at availableNum and sets unavailable ones to
            // zero. Example: num 3 with availableNum 2 gives 2; an unavailable coupon with num 1
            // gives 0.
            couponListResult.forEach {
                if (it.available) {
                    it.num = min(it.availableNum, it.num)
                } else {
                    it.num = 0
                }
            }
            // The reordered list is written into the existing coupon info object; copying
            // combineMemberInfo then gives a new state.
            viewUiState.combineMemberInfo?.memberCouponInfo?.list = couponListResult
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewUiState.combineMemberInfo?.memberCouponInfo),
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh
            )
        }
    }

    internal fun getMemberCouponListError(
        notifyItemPosition: Int?,
        queryType: CouponQueryType,
        it: AppException
    ) {
        // Undoes the count change the failed query was made for. An add loses one, but not below
        // zero; a reduce gains one; other query types keep the count. notifyItem marks the
        // position.
        notifyItemPosition?.let { index ->
            viewUiState.combineMemberInfo?.memberCouponInfo?.let {
                it.notifyItemPosition = index
                it.notifyItem = true
                it.list?.let { couponList ->
                    when (queryType) {
                        CouponQueryType.add -> {
                            if (couponList[index].num > 0) {
                                couponList[index].num -= 1
                            }
                        }
                        CouponQueryType.reduce -> {
                            couponList[index].num += 1
                        }
                        else -> {}
                    }
                    //恢复即可
                }
            }
        }
        // Copies combineMemberInfo even when no position was given, so the state always changes.
        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewUiState.combineMemberInfo?.memberCouponInfo)
        )
    }

    //获取会员券列表
    internal val onMemberCouponListSuccess: (ListMemberCouponRsp, OrderMealViewModel, ArrayList<MemberCoupon>) -> Unit = { it, viewModel /** 调用getMemberCouponList方法时就传入的那个实例*/, chooseCouponList: ArrayList<MemberCoupon> ->
        applyMemberCouponListResult(chooseCouponList, viewModel, it)
    }

    /**
     * Applies the same merge as getMemberCouponListSuccess to the given viewModel, taking for each
     * groupId only the first new coupon.
     */
    internal fun applyMemberCouponListResult(
        chooseCouponList: ArrayList<MemberCoupon>,
        viewModel: OrderMealViewModel /** 调用getMemberCouponList方法时就传入的那个实例*/,
        itOuter: ListMemberCouponRsp
    ) {
        if (chooseCouponList.isEmpty()) {//说明原来的不存在已选的会员券，那就是普通查询，直接过滤、排序一下新数据就可以了
            val couponListResult = ArrayList<MemberCoupon>()
            itOuter.list?.let {
                couponListResult.addAll(it.filter { coupon -> coupon.available })
                couponListResult.addAll(it.filter { coupon -> !coupon.available })
            }
            if (couponListResult.isNotEmpty()) itOuter.list = couponListResult
            viewModel.viewUiState = viewModel.viewUiState.copy(
                combineMemberInfo = viewModel.viewUiState.combineMemberInfo?.copy(memberCouponInfo = itOuter),
                tempHelpListRefresh = !viewModel.viewUiState.tempHelpListRefresh,
            )
        } else {
            //如果存在已选的会员券,则需要调用新的数据更新原数据到变量中，更新之前可使用上数量
            viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.list?.let {
                // Old coupon objects are updated in place, so the current selection survives.
                // Coupons that appear only in the new list are not added. A groupId missing from
                // the new list leaves that coupon's fields as they were.
                it.forEach { exceptCoupon ->
                    itOuter.list?.let { newDataList ->
                        //更新票据组ID对应的券对象数据
                        newDataList.firstOrNull { newCoupon -> newCoupon.groupId == exceptCoupon.groupId }?.let { exceptCoupon.updateExceptNum(it) }
                    }
                    //更新已选的数量变量
                    chooseCouponList.forEach { choosedCoupon ->
                        if (choosedCoupon.groupId == exceptCoupon.groupId) {
                            exceptCoupon.updateNum(choosedCoupon)
                        }
                    }
                }
            }
            //过滤、排序下券列表的顺序
            val couponListResult = ArrayList<MemberCoupon>()
            couponListResult.apply {
                viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.list?.let {
                    addAll(it.filter { coupon -> coupon.available })
                    addAll(it.filter { coupon -> !coupon.available })
                }
            }
            //对比下新的可选数量和已选数量
            couponListResult.forEach { coupon ->
                if (coupon.available) {
                    // Example: a chosen count of 4 with availableNum 1 becomes 1, so the count
                    // never exceeds what the new query allows.
                    coupon.num = min(coupon.availableNum, coupon.num)
                } else {
                    coupon.num = 0
                }
            }
            viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.list = couponListResult
            viewModel.viewUiState = viewModel.viewUiState.copy(
                tempHelpListRefresh = !viewModel.viewUiState.tempHelpListRefresh,
                combineMemberInfo = viewModel.viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewModel.viewUiState.combineMemberInfo?.memberCouponInfo)
            )
        }
    }

    /**
     * Same rollback as getMemberCouponListError, applied to the given view model. itPosition must
     * be inside the list.
     */
    internal val onMemberCouponListFailed: (notifyItemPosition: Int?, viewModel: OrderMealViewModel /** 调用getMemberCouponList方法时就传入的那个实例*/, queryType: CouponQueryType, e: AppException) -> Unit = { notifyItemPosition, viewModel, queryType, e ->
        notifyItemPosition?.let { itPosition ->
            viewModel.viewUiState.combineMemberInfo?.memberCouponInfo?.let { info ->
                info.notifyItemPosition = itPosition
                info.notifyItem = true
                info.list?.run {
                    when (queryType) {
                        CouponQueryType.add -> if (this[itPosition].num > 0) this[itPosition].num -= 1
                        CouponQueryType.reduce -> this[itPosition].num += 1
                        else -> {}
                    }
                }
            }
        }
        viewModel.viewUiState = viewModel.viewUiState.copy(
            combineMemberInfo = viewModel.viewUiState.combineMemberInfo?.copy(memberCouponInfo = viewModel.viewUiState.combineMemberInfo?.memberCouponInfo)
        )
    }

    internal val onMemberLogoutFailed: (AppException) -> Unit = { }

    internal val onSelectMemberActivityFailed: (AppException) -> Unit = { }

    /**
     * Goes through the ShowDialog intent, so preCheckBeforeOpenDialog runs. That check only gates
     * DepositSearchDialog, so this dialog always opens.
     */
    internal val onDepositDetailSuccess: (viewModel: OrderMealViewModel, Deposit) -> Unit = { viewModel, it ->
        viewModel.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.DepositDetailDialog(deposit = it)))
    }

    internal val onDepositDetailFailed: (AppException) -> Unit = { }

    internal val onSaveTakeNoSuccess: (viewModel: OrderMealViewModel, ShoppingCar) -> Unit = { viewModel, it ->
        viewModel.updateShoppingCar(it)
    }

    internal val onSaveTakeNoFailed: (AppException) -> Unit = { }

    /**
     * Clears red points using the placed-order list held before the clear together with the new
     * cart's dishes. It then resets the panels and stores the new cart. updateShoppingCar keeps
     * the old placeOrderDetailList if the cleared cart has none.
     */
    internal val onClearShoppingCarSuccess: (viewModel: OrderMealViewModel, ShoppingCar) -> Unit = { viewModel, it ->
        val oldPlaceOrderDetailList = viewModel.viewUiState.shoppingCar?.placeOrderDetailList
        viewModel.dishListVM.dispatch(
            DishMenuViewIntent.ClearRedPoints(
                oldPlaceOrderDetailList,
                it.dishList,
                isFullOrder = viewModel.viewUiState.isFullOrder
            )
        )

        viewModel.viewUiState.copy(
            shoppingCar = ShoppingCar(placeOrderDetailList = oldPlaceOrderDetailList)
        )

        viewModel.clearUICache()
        viewModel.updateShoppingCar(it)
    }

    internal val onClearShoppingCarFailed: (AppException) -> Unit = { }

    internal val onFreeOrderCancelSuccess: (viewModel: OrderMealViewModel, ShoppingCar) -> Unit = { viewModel, it ->
        viewModel.updateShoppingCar(it)
    }

    internal val onFreeOrderCancelFailed: (AppException) -> Unit = { }

    internal val onFreeOrderCheckFailed: (AppException) -> Unit = { }

    /**
     * 修改称重单品
     * @param weight 重量
     */
    internal fun editWeightDishCount( weight:String ) {
        // weight is sent as count, as the caller's string. id is the selected row's id, or an
        // empty string when nothing is selected.
        request({
            ApiManger.INSTANCE.baseApiService.updateWeighDishCount(
                RequestBodyBuilder()
                    .put("id", viewUiState.currentSelectDish?.id?:"")
                    .put("count",weight)
                    .put("shopCarId",viewUiState.shopCarId?:"" )
                    .build()
            )
        },{
            updateShoppingCar(it)
        },{
            ToastManager.showToast(it.errorMsg)
        }, true)
    }

    /**
     * 编辑或添加临时菜品
     */
    internal fun addOrEditTempDish(
        id: String,
        dishName: String,
        categoryId: Int,
        price: Int,
        count: Int,
        stallIdList: MutableList<Int>,
        unitId: Int
    ) {
        // Arguments go straight to dataStrategy. A returned cart is stored with the dialog closed.
        request({
            dataStrategy.addOrEditTempDish(
                id,
                dishName,
                categoryId,
                price,
                count,
                stallIdList,
                unitId
            )
        }, error = {
        }, success = {
            updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
        }, isShowDialog = true)
    }

    /**
     * 获取菜品详情：临时菜品不请求，已缓存的直接使用缓存，否则请求接口
     */
    internal fun autoFetchDishDetail(dishId: String, dish: OrderDishDetail? = null) {
        // Only the dish argument's tempDishFlag is checked; a null dish always goes on to the
        // cache or a request. A fetched bean is cached under dishId before it is shown, and no
        // loading dialog appears.
        if (dish != null && dish.tempDishFlag) {
            return
        }
        if (dishDetailMap.containsKey(dishId)) {
            viewUiState = viewUiState.copy(currentSelectDishDetail = dishDetailMap[dishId])
        } else {
            request(
                block = {
                    dataStrategy.getDishDetail(dishId)
                },
                error = {
                },
                success = { bean ->
                    dishDetailMap[dishId] = bean
                    viewUiState = viewUiState.copy(currentSelectDishDetail = dishDetailMap[dishId])
                },
                isShowDialog = false
            )
        }
    }

    /**
     * 加入购物车之前根据dishId选择多规格，获取子规格id
     */
    internal fun chooseDetailBeforeAddDish(dishId: String, mainSizeId: String) {
        // A cached detail opens the dialog at once; otherwise the detail is fetched and cached.
        val cached = dishDetailMap[dishId]
        if (cached != null) {
            openDishDetailDialog(dishId, mainSizeId, cached)
            return
        }
        // Unlike autoFetchDishDetail, this shows a loading dialog. It shares the same cache, so
        // either method's fetch serves the other.
        request(
            block = {
                dataStrategy.chooseDetailBeforeAddDish(dishId)
            },
            error = {
            },
            success = {
                dishDetailMap[dishId] = it
                openDishDetailDialog(dishId, mainSizeId, it)
            },
            isShowDialog = true
        )
    }

    /**
     * Set meals (type 2) open the set dialog; any other dish opens the size and flavour operation dialog.
     */
    internal fun openDishDetailDialog(dishId: String, mainSizeId: String, detail: DishDetailBean) {
        // Stores the detail as currentSelectDishDetail in the same copy that opens the dialog.
        // mainSizeId is only passed to the set dialog.
        viewUiState = viewUiState.copy(
            currentSelectDishDetail = detail,
            dialogState = if (detail.type == 2) {
                OrderMealDialogState.MutableSetDialog(dishId, mainSizeId, false, null, detail)
            } else {
                OrderMealDialogState.MealOperationDialog(MealOptType.SIZE.id)
            }
        )
    }

    /**
     * 编辑菜品备注，部分备注
     */
    internal fun editDishRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String) {
        // Remark edits, packing, splitting, deletion and whole-pack share one pattern:
        // dataStrategy does the work, and the returned cart is stored with the dialog closed in
        // the same state update.
        request(
            block = {
                dataStrategy.editDishRemark(remarkList, inputRemark)
            },
            error = {
            },
            success = {
                updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            },
            isShowDialog = true
        )
    }

    /**
     * 编辑菜品整单备注
     */
    internal fun editDishWholeRemark(remarkList: ArrayList<RemarkInfo>, inputRemark: String) {
        // Differs from editDishRemark only in the strategy call it makes.
        request(
            block = {
                dataStrategy.editDishWholeRemark(remarkList, inputRemark)
            },
            error = {
            },
            success = {
                updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            },
            isShowDialog = true
        )
    }

    /**
     * 菜品打包, packFlag true 打包 false 取消打包
     */
    internal fun packDish(packFlag: Boolean) {
        // packFlag is passed through; the strategy decides which rows it applies to.
        request(
            block = {
                dataStrategy.packDish(packFlag)
            },
            error = {
            },
            success = {
                updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            },
            isShowDialog = true
        )
    }

    /**
     * 菜品拆单，取消拆单
     */
    internal fun separateDish() {
        // No arguments are passed; the strategy takes its input from elsewhere.
        request(
            block = {
                dataStrategy.separateDish()
            },
            error = {
            },
            success = {
                updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            },
            isShowDialog = true
        )
    }

    /**
     * 菜品删除
     */
    internal fun deleteDish() {
        // Deletes without a necessity prompt. The DeleteDish intent adds that prompt before it
        // calls here.
        request(
            block = {
                dataStrategy.deleteDish()
            },
            error = {
            },
            success = {
                updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            },
            isShowDialog = true
        )
    }

    /**
     * 菜品打包，指整体打包
     */
    internal fun wholePack() {
        // Same pattern as packDish, for the whole order.
        request(
            block = {
                dataStrategy.wholePack()
            },
            error = {
            },
            success = {
                updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            },
            isShowDialog = true
        )
    }

    /**
     * 保存存单
     */
    fun saveTempOrder() {
        // In offline quick-order mode, the locally stored fast cart is cleared before the fast
        // cart is fetched again. Full orders and online mode go straight to the refetch.
        request(block = {
            dataStrategy.saveTempOrder()
        }, success = {
            if (viewUiState.offLineState.value && !viewUiState.isFullOrder) {
                ShopCarUtil.clearCurrentFastShopCar()
            }
            getFastShoppingCar()
        }, error = {
            onSaveTempOrderFailed(it)
        }, isShowDialog = true)
    }

    /**
     * 查询存单数量
     *
     * @param shoppingCar 当前购物车，可为空
     */
    internal fun getTempOrderNum(shoppingCar: ShoppingCar? = null) {
        // Loads the whole temp order list just to count it; the count is the list size.
        request(block = {
            dataStrategy.getTempOrderList()
        }, success = {
            onTempOrderNumLoaded(shoppingCar, it)
        }, error = {
            onTempOrderNumFailed(it)
        }, isShowDialog = false)
    }

    /**
     * 获取存单列表
     */
    fun getTempOrderList() {
        // Opens the temp order dialog with the list and updates the count in the same copy.
        request(block = {
            dataStrategy.getTempOrderList()
        }, success = {
            onTempOrderListLoaded(it)
        }, error = {
            onTempOrderListFailed(it)
        }, isShowDialog = true)
    }

    /**
     * 删除存单
     */
    fun deleteTempOrder(id: String) {
        // After a delete, the count is refreshed and the dialog closed; the list is not reopened.
        request(block = {
            dataStrategy.deleteTempOrder(id)
        }, success = {
            ToastManager.showToast("删除存单成功")
            getTempOrderNum()
            dismissDialog()
        }, error = {
            onDeleteTempOrderFailed(it)
        }, isShowDialog = true)
    }

    /**
     * 读单
     */
    fun popOrderToCar(id: String) {
        // The chosen temp order is loaded into the cart through dataStrategy.
        request(block = {
            dataStrategy.popOrderToCar(id)
        }, success = {
            onPopOrderToCarLoaded(it)
        }, error = {
            onPopOrderToCarFailed(it)
        }, isShowDialog = true)
    }

    internal fun onSaveTempOrderFailed(e: AppException) {}

    /**
     * Stores only the number of temp orders; the list itself is dropped.
     */
    internal fun onTempOrderNumLoaded(shoppingCar: ShoppingCar?, list: List<TempOrder>) {
        viewUiState = viewUiState.copy(tempOrderCount = list.size)
    }

    internal fun onTempOrderNumFailed(e: AppException) {}

    /**
     * The count and the dialog come from the same list, so they agree.
     */
    internal fun onTempOrderListLoaded(list: List<TempOrder>) {
        viewUiState = viewUiState.copy(tempOrderCount = list.size, dialogState = OrderMealDialogState.TakeTempOrderDialog(list))
    }

    internal fun onTempOrderListFailed(e: AppException) {}

    internal fun onDeleteTempOrderFailed(e: AppException) {}

    /**
     * Closes the dialog with the loaded cart, then counts the temp orders again.
     */
    internal fun onPopOrderToCarLoaded(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar) { state -> state.dialogState = OrderMealDialogState.Dismiss }
        getTempOrderNum()
    }

    internal fun onPopOrderToCarFailed(e: AppException) {}

    internal fun updateShoppingCar(
        shoppingCar: ShoppingCar,
        shoppingCarOperation: (ShoppingCar) -> Unit = { },
        uiStateOperation: (OrderMealViewState) -> Unit = { },
    ) {
        // isFirstFetch is true for the first cart the screen stores, or for one stored after
        // forceInitCount was set. Only then does the initial selection and member lookup run.
        var isFirstFetch = false
        if (viewUiState.shoppingCar == null || viewUiState.forceInitCount) {
            // Menu counts are initialised from the new cart in a separate coroutine, so they may
            // be set after this method returns. forceInitCount is cleared at once so later updates
            // skip this branch.
            viewModelScope.launch {
                dispatchInitDishesCount(this@OrderMealViewModel, shoppingCar)
            }
            isFirstFetch = true
            viewUiState = viewUiState.copy(forceInitCount = false)
        }

        // A cart that arrives without placeOrderDetailList keeps the list already held.
        val localPlaceList = viewUiState.shoppingCar?.placeOrderDetailList
        if (localPlaceList != null && shoppingCar!!.placeOrderDetailList == null) {
            shoppingCar!!.placeOrderDetailList = localPlaceList
        }

        // newViewState is the current state object itself, not a copy. The assignments below
        // change viewUiState in place until the final copy publishes the cart.
        val newViewState = viewUiState

        // 未点菜品在前，已点菜品在后
        val orderedDishList = arrayListOf<OrderDishDetail>()
        // Example: A (ordered), B and C (not ordered) give B, C, A. Every selected index in this
        // method refers to this order.
        orderedDishList.addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag == false })
        orderedDishList.addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag == true })
        newViewState.sortedShoppingCarDishList = orderedDishList

        val currentSelectActivityId: String? = shoppingCar.activityId
        // An empty cart with no activity re-arms auto selection. A non-blank activity id from the
        // server replaces the stored one; a blank id leaves it.
        if (currentSelectActivityId.isNullOrBlank() && shoppingCar.dishList.isEmpty()) {
            newViewState.autoSelectActivityFinished = false
        }
        if (currentSelectActivityId.isNullOrBlank().not()) {
            newViewState.currentSelectedActivityId = shoppingCar.activityId
        }


        if (isFirstFetch) {
            // 初始化选择第一个
            if (newViewState.sortedShoppingCarDishList.isNotEmpty()) {
                // On the first cart, the first sorted row is selected and its detail loaded.
                newViewState.shoppingCarDishSelectedIndex = Pair(0, null)
                newViewState.currentSelectDish =
                    newViewState.sortedShoppingCarDishList[0]
                newViewState.currentSelectDish?.dishId?.let { dishId ->
                    autoFetchDishDetail(dishId, newViewState.currentSelectDish)
                }
            }

            // Reads as (order key set and full order) or settlement-cancel state; either one opens
            // the order detail panel on first load.
            if (shoppingCar!!.orderPriKey != null && viewUiState.isFullOrder
                || viewUiState.isSettlementCancelState
            ) {
                newViewState.rightViewState =
                    OrderMealRightViewState.ShowOrderDetail
            }

            // Member info is queried by phone only when none is held yet.
            if (shoppingCar.memberPhone != null && !shoppingCar.memberPhone.isNullOrBlank()) {
                if (viewUiState.combineMemberInfo == null
                    || viewUiState.combineMemberInfo?.memberInfo == null
                ) {
                    queryCurrentMemberInfo(
                        shoppingCar.memberPhone!!
                    )
                }
            }

            // Coupons, points and activities load on first fetch only if the order detail panel
            // was just chosen above.
            if (shoppingCar.memberPhone.isNullOrEmpty().not()) {
                if (newViewState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
                    getMemberCouponList()
                    getMemberPointsInfo()
                    getMemberActivityList()
                }
            }

            // On first load, orderDetailVM learns whether the screen is in settlement-cancel
            // state.
            orderDetailVM.viewUiState = 
                orderDetailVM.viewUiState.copy(
                    isSettleBack = viewUiState.isSettlementCancelState
                )
            
        }


        // Runs on every update, not only the first: a cart with an order key refreshes the order
        // detail, passing shopCarId only for full orders.
        if (shoppingCar!!.orderPriKey != null) {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    viewUiState.isFullOrder,
                    if (viewUiState.isFullOrder) (viewUiState.shopCarId
                        ?: "") else "", shoppingCar, false
                )
            )
        }



        //更新选择的菜品
        if (shoppingCar.dishList.isNotEmpty() && viewUiState.shoppingCarDishSelectedIndex?.first != null) {
            // Keeps the previous index while it is inside the new list, and otherwise falls back
            // to row 0. Example: index 3 stays 3 on a 5-row cart and becomes 0 on a 2-row cart.
            val dishIndex = viewUiState.shoppingCarDishSelectedIndex!!.first!!
            if (shoppingCar.dishList.size > dishIndex) {
                if (newViewState.sortedShoppingCarDishList.isNotEmpty() && newViewState.sortedShoppingCarDishList.size > dishIndex) {
                    newViewState.shoppingCarDishSelectedIndex = Pair(dishIndex, null)
                }
                newViewState.currentSelectDish =
                    newViewState.sortedShoppingCarDishList[dishIndex]
                newViewState.currentSelectDish?.dishId?.let { dishId ->
                    autoFetchDishDetail(dishId, newViewState.currentSelectDish)
                }
            } else {
                newViewState.shoppingCarDishSelectedIndex = Pair(0, null)
                newViewState.currentSelectDish =
                    newViewState.sortedShoppingCarDishList[0]
                newViewState.currentSelectDish?.dishId?.let { dishId ->
                    autoFetchDishDetail(dishId, newViewState.currentSelectDish)
                }
            }
        }

        //更新状态
        orderDetailVM.viewUiState = 
            orderDetailVM.viewUiState.copy(
                hasDish = shoppingCar.dishList.isNotEmpty(),
                platformType = shoppingCar.platformType
            )
        

        // vipFlag and wholePackFlag are copied from the cart on every update.
        newViewState.vipFlag = shoppingCar.vipPriceFlag
        newViewState.wholePackFlag = shoppingCar.wholePackFlag


        // uiStateOperation runs after the default selection logic, so a caller's change to the
        // selection or dialog wins. The cart callback runs next, and the final copy publishes
        // both.
        uiStateOperation(newViewState)
        shoppingCarOperation(shoppingCar)
        viewUiState = newViewState.copy(shoppingCar = shoppingCar)
    }

    fun getFullShoppingCar(shopCarId: String) {
        request({
            // Always asks the API directly, not dataStrategy, so full-order carts do not follow
            // the offline switch.
            ApiManger.INSTANCE.baseApiService.getShoppingCar(RequestBodyBuilder().put("shopCarId", shopCarId).build())
        }, { shoppingCar ->
            updateShoppingCar(shoppingCar, uiStateOperation = { it ->
                // hasFetchMustDished is set on the new state, so must-order dishes are
                // fetched once for the current combineFullOrderData.
                if (shoppingCar.dishList.isEmpty()) {
                    it.currentSelectDish = null
                    it.shoppingCarDishSelectedIndex = null
                    // an empty cart gets the must-order dishes, only once
                    if (viewUiState.combineFullOrderData.hasFetchMustDished != true) {
                        fsLogger.debug("get full shopcar id = $shopCarId")
                        getMustDishList(shopCarId)
                        it.combineFullOrderData.hasFetchMustDished = true
                    }
                }
            })
        }, {})
    }

    fun showQuickSelloutDialog(dish: MenuDish) {
        request({
            ApiManger.INSTANCE.baseApiService.longPressShowDishCard(dish.dishId)
        }, {
            // Opens the quick sellout dialog with the pressed menu dish and the loaded card.
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.OrderMealQuickSelloutDialog(QuickSelloutDialog.Config(dish, it))
            )
        }, {
        }, true)
    }

    /**
     * @param stockType 商品库存类型(0:当前可售，1：起售库存，2:设置每日售罄数)
     * @param sellOutPerDayCount 每日设置的售罄数
     */
    fun sellOut(
        dishId: String,
        sizeId: String,
        unitName: String?,
        count: Int,
        sellout: Boolean,
        stockType: Int,
        sellOutPerDayCount: Int,
        totalSellOutPerDayCount: Int
    ) {

        // On success the dish menu reloads its list for this cart.
        request({
            realSellout(
                dishId,
                sizeId,
                unitName,
                count,
                sellout,
                stockType,
                sellOutPerDayCount,
                totalSellOutPerDayCount
            )
        }, {
            sellOutRefreshList(this, true)
        }, {
        }, isShowDialog = true)
    }

    internal suspend fun realSellout(
        dishId: String,
        sizeId: String,
        unitName: String?,
        count: Int,
        sellOut: Boolean,
        stockType: Int,
        sellOutPerDayCount: Int,
        totalSellOutPerDayCount: Int
    ): LeposBaseRsp<Boolean> {
        val dishUnit = DishUnit.getByUnitName(unitName ?: "")
        // Scales count by the unit's multiple. Example: count 3 with a unit whose multiple is 500
        // sends 1500; an unknown or null unit name multiplies by 1.
        val realSellouCount = count * (dishUnit?.multiple ?: 1)
        val requestBody = RequestBodyBuilder()
            .put(
                "dishList", arrayListOf(
                    DishSize(dishId, sizeId)
                )
            )
            .put("sellOutCount", realSellouCount)
            .put("sellOutFlag", sellOut)
            .put("stockType", stockType)
            .put("sellOutPerDayCount", sellOutPerDayCount)
            .put("totalSellOutPerDayCount", totalSellOutPerDayCount)
            .build()
        return ApiManger.INSTANCE.baseApiService.sellOut(requestBody)
    }

    /**
     * Every response is first stored as the open-table search list by onMemberInfoLoaded.
     */
    internal fun findMembershipByLast4(phoneLast4: String, isQuickPay: Boolean = false) {
        request({
            ApiManger.INSTANCE.baseApiService.findMembershipByLast4(phoneLast4)
        }, { rsp ->
            onMemberInfoLoaded(rsp)
            val members = rsp.membershipInfos
            if (members.isNullOrEmpty()) {
                ToastManager.showToast("无此用户")
            } else if (members.size == 1) {
                // A single match logs in at once; several matches stay in the search result list.
                memberLogin(members[0], true, isQuickPay)
            }
        }, ::onMemberInfoError, true)
    }

    /**
     * isQuickPay reaches onFuzzyMembershipFound as its dialog argument, which then goes into the
     * chain select dialog.
     */
    internal fun findMembershipByFuzzyText(fuzzyText: String, isQuickPay: Boolean = false) {
        request({
            ApiManger.INSTANCE.baseApiService.findMembershipByFuzzyText(fuzzyText)
        }, { onFuzzyMembershipFound(isQuickPay, it) }, ::onFuzzyMembershipError, true)
    }

    internal fun queryCurrentMemberInfo(memberPhone: String, membershipCardNo: String? = null) {
        // With a card number the member card detail is read; otherwise the member is looked up by phone.
        if (!membershipCardNo.isNullOrBlank()) {
            request({
                ApiManger.INSTANCE.baseApiService.membershipDetail(membershipCardNo)
            }, ::onCurrentMemberDetailLoaded, ::onCurrentMemberDetailError, false)
            return
        }
        // The phone goes to the last-4 search endpoint. onCurrentMemberListLoaded only adopts a
        // single match, and neither path shows a loading dialog.
        request({
            ApiManger.INSTANCE.baseApiService.findMembershipByLast4(memberPhone)
        }, ::onCurrentMemberListLoaded, ::onCurrentMemberListError, false)
    }

    internal fun membershipDetail(membershipCardNo: String, shoppingCar: ShoppingCar, isQuickPay: Boolean) {
        request({
            ApiManger.INSTANCE.baseApiService.membershipDetail(membershipCardNo)
        }, { onMembershipDetailLoaded(shoppingCar, isQuickPay, it) }, ::onMembershipDetailError, true)
    }

    /**
     * Also sends consumerAccountId as cardId, which memberLogin does not send. Success then loads
     * the card detail before the cart update.
     */
    internal fun memberChainLogin(
        memberChainInfo: MemberChainInfo,
        showLoading: Boolean = true,
        isQuickPay: Boolean = false
    ) {
        request({
            ApiManger.INSTANCE.baseApiService.memberLogin(
                RequestBodyBuilder()
                    .put("memberPhone", memberChainInfo.phone)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .put("cardId", memberChainInfo.consumerAccountId)
                    .build()
            )
        }, { onMemberChainLoginSuccess(memberChainInfo, isQuickPay, it) }, ::onMemberChainLoginError, showLoading)
    }

    /**
     * Logs in by phone on the current cart, then continues in onMemberLoginShoppingCar with the
     * member and quick-pay flag.
     */
    internal fun memberLogin(
        memberInfo: MemberInfo,
        showLoading: Boolean = true,
        isQuickPay: Boolean = false
    ) {
        request({
            ApiManger.INSTANCE.baseApiService.memberLogin(
                RequestBodyBuilder()
                    .put("memberPhone", memberInfo.phone)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()
            )
        }, { onMemberLoginShoppingCar(memberInfo, isQuickPay, it) }, ::onMemberLoginError, showLoading)
    }

    /**查询会员是否设置了密码*/
    internal fun queryMemberUsePwd(memberInfo: MemberInfo) {
        // With chainActivateState 1, the password flag is taken from the memberInfo already in
        // hand and no request is made. The !! below needs combineMemberInfo.memberInfo to be set.
        if (UserManager.getLoginInfo()?.chainActivateState == 1) {
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                    memberInfoByCard = MemberInfoByCard(
                        memberInfo.phone,
                        memberInfo.vipName.orEmpty(),
                        memberInfo.rechargeCardAmount,
                        memberInfo.usePassword,
                        memberInfo.rechargeCardGivingAmount
                    ),
                    memberInfo = viewUiState.combineMemberInfo?.memberInfo?.copy(usePassword = memberInfo.usePassword),
                    usePwd = memberInfo.usePassword
                )
            )
            GlobalStateManager.state.setCurrentMember(viewUiState.combineMemberInfo?.memberInfo!!)
            return
        }


        request({
            ApiManger.INSTANCE.baseApiService.queryMemberInfoDetail(memberInfo.phone)
        }, ::onMemberUsePwdLoaded, ::onMemberUsePwdError, false)
    }

    /**获取会员优惠活动*/
    internal fun getMemberActivityList() {
        // Requests the member's offers for this cart without a loading dialog.
        request(block = {
            ApiManger.INSTANCE.baseApiService.getVipPreferential(viewUiState.shopCarId ?: "")
        }, success = {
            onMemberActivityLoaded(it)
        }, error = ::onMemberActivityError, isShowDialog = false)
    }

    /** 检查使用余额参数是否与上次相同*/
    internal fun checkUsePointsParamsSame(autoUsePoints: Boolean): Boolean {
        // Example: after a query with recharge 0, points 50.0 and auto false, a call with false
        // while the state still holds 0 and 50.0 returns true; any changed value returns false.
        val lastMemberRechargeAmount = viewUiState.combineMemberInfo?.memberRechargeAmount
        val lastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints
        return (lastMemberRechargeAmount == usePointLastMemberRechargeAmount &&
                lastMemberUsePoints == usePointLastMemberUsePoints &&
                autoUsePoints == usePointAuto)
    }

    /**
     * 折扣菜取消
     */
    fun cancelDiscount() {
        // Sends either the batch ids or the single selected id. Success closes the dialog and
        // leaves batch mode.
        request(
            block = {
                RequestBodyBuilder()
                    .put("shopCarId" , viewUiState.shopCarId ?: "")
                    .apply {
                        if (viewUiState.batchState) {
                            val dishList = viewUiState.batchSelectedDishList?.map { it.id } ?: ArrayList()
                            put("dishList",dishList)
                        } else {
                            put("dishList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))
                        }
                    }
                    .build()
                    .run { ApiManger.INSTANCE.baseApiService.cancelDiscount(this) }
            },
            success = ::onCancelDiscountCar,
            error = ::onCancelDiscountError,
            true
        )
    }

    /**
     *  count 退菜份数
     */
    internal fun refundDish(
        isRefundDish: Boolean,
        printFlag: Boolean,
        count: Int?,
        tableDishCountList: ArrayList<DishAllocationInfo>,
        remarkList: ArrayList<RemarkInfo>?,
        inputRemark: String,
        reduceStock: Boolean
    ) {
        // 普通退菜or批量退时检查有无选中的菜品（无选中菜品是不可以提交的）
        if ((viewUiState.batchState && viewUiState.batchSelectedDishList.isEmpty()) || (!viewUiState.batchState && viewUiState.currentSelectDish == null)) return
        // Joins remark contents with commas, then appends the typed remark. Example: contents X
        // and Y with input Z give "X,Y,Z"; no contents with input Z give "Z".
        var remark = ""
        remarkList?.run {
            if (remarkList.size > 0) {
                for (i in remarkList) {
                    if (remark.isNotEmpty()) {
                        remark += ",${i.content}"
                    } else {
                        remark += i.content
                    }
                }
            }
        }
        if (inputRemark.isNotEmpty()) {
            remark = if (remark.isNotEmpty()) {
                "$remark,$inputRemark"
            } else {
                inputRemark
            }
        }
        // The strategy receives both the raw remark list and the joined text. Success and failure
        // carry the refund flag and count on.
        request({
            dataStrategy.refundDish(
                isRefundDish, printFlag, count, tableDishCountList, remarkList, remark, reduceStock
            )
        }, { refundDishSuccess(isRefundDish, count, it) }, { refundDishError(it) }, true)
    }

    /**
     * 特定菜价
     */
    internal fun editPrice(price: Long) {
        // Sends the new price as a Long for the selected row. Success reselects that dish by
        // dishId and sizeId.
        request(
            block = {
                val params = RequestBodyBuilder()
                    .put("id", viewUiState.currentSelectDish?.id ?: "")
                    .put("price", price)
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .build()

                ApiManger.INSTANCE.baseApiService.editPrice(params)
            },
            success = ::editPriceSuccess,
            error = ::editPriceError,
            true
        )
    }

    /**
     *  增减单品，加价规格
     */
    internal fun editSide(sideList: ArrayList<DishSide>) {
        // Only the side list is passed. Success reselects the dish by dishId and sizeId, so the
        // selection follows the row.
        request({
            dataStrategy.editSide(sideList)
        }, { editSideSuccess(it) }, { editSideError(it) }, true)
    }

    /**
     * 编辑口味和规格
     * @param sizeId String
     * @param flavorDetailIdList ArrayList<String>
     */
     fun editSizeAndFlavor(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>
    ) {
        // Success closes the dialog and refreshes the order detail if it is shown.
        request(
            block = { dataStrategy.editSizeAndFlavor(sizeId, flavorDetailIdList) },
            success = {shoppingCar ->editSizeAndFlavorSuccess (shoppingCar)
            },
            error = ::editSizeAndFlavorError,
            true
        )
    }

    /**
     *  赠菜
     *  coverFlag 是否覆盖
     */
    internal fun giveDish(
        count: Int, giveFlag: Boolean, coverFlag: Boolean, remarkList: ArrayList<RemarkInfo>?,
        inputRemark: String
    ) {
        // Remarks are joined the same way as in refundDish.
        var remark = ""
        remarkList?.run {
            if (remarkList.size > 0) {
                for (i in remarkList) {
                    if (remark.isNotEmpty()) {
                        remark += ",${i.content}"
                    } else {
                        remark += i.content
                    }
                }
            }
        }
        if (inputRemark.isNotEmpty()) {
            remark = if (remark.isNotEmpty()) {
                "$remark,$inputRemark"
            } else {
                inputRemark
            }
        }
        // Errors go to giveDishError with the original count and remarks, which it puts into the
        // conflict dialog.
        request({
            dataStrategy.giveDish(count, giveFlag, coverFlag, remarkList, remark)
        }, { giveDishSuccess(giveFlag, it) }, {
            giveDishError(count, remarkList, inputRemark, it)
        }, true)
    }

    /**
     * 切换批量模式
     */
    fun toggleBatchModel() {
        // Each toggle, on or off, starts with an empty selection and clears the all-selected flag.
        viewUiState = viewUiState.copy(
            batchState = !viewUiState.batchState,
            batchSelectedDishList = ArrayList(),
            batchAllSelectState = false
        )
    }

    /**
     * 选择/取消选择特定菜品
     */
    fun toggleSelectedDish(dish: OrderDishDetail) {
        // The selection list is changed in place and then set again through copy.
        val list = viewUiState.batchSelectedDishList
        if (list.contains(dish)) {
            list.remove(dish)
        } else {
            list.add(dish)
        }
        val tempRefresh = !viewUiState.tempHelpListRefresh

        // All-selected is true when the selection size equals the cart's dish count. Example: a
        // 3-dish cart with 2 selected becomes true when the third is added.
        val nextBatchAllStateSelectState =
            viewUiState.shoppingCar?.dishList?.let { it.size == list.size } ?: false

        viewUiState = viewUiState.copy(
            batchSelectedDishList = list,
            batchAllSelectState = nextBatchAllStateSelectState,
            tempHelpListRefresh = tempRefresh
        )

        viewUiState.batchSelectedDishList.forEachIndexed { index, orderDishDetail ->
            fsLogger.debug("batch list $index : ${orderDishDetail.id} ")
        }
    }

    /**
     * 全选/全不选
     */
    fun toggleAllSelectedState() {
        // From all-selected the selection is cleared. Otherwise every cart row not yet in the list
        // is appended.
        if (viewUiState.batchAllSelectState) {
            viewUiState = viewUiState.copy(
                batchAllSelectState = false,
                batchSelectedDishList = ArrayList()
            )
        } else {
            val list = viewUiState.shoppingCar?.dishList ?: ArrayList()
            // An empty or missing cart returns without changing any flag.
            if (list.isEmpty()) return

            val selectedList = viewUiState.batchSelectedDishList
            list.forEach {
                if (!selectedList.contains(it)) {
                    selectedList.add(it)
                }
            }


            viewUiState = viewUiState.copy(
                batchAllSelectState = true,
                batchSelectedDishList = selectedList
            )
        }
    }

    /**
     * 添加单品
     * sizeId 尺寸编号
     * flavorDetailIdList 口味编号集合
     * qrCodeNo 扫码点菜的二维码编号
     * isNecessityDish 是否必须点餐
     * dishId 菜品编号
     * dishMenuVM 菜单数据对象
     */
    internal fun addDish(
        sizeId:String,
        flavorDetailIdList: ArrayList<String>,
        qrCodeNo:String = "",
        isNecessityDish:Boolean = false,
        dishId:String = "",
        addCount:Int = 1,
        dishMenuVM: DishMenuViewModel,
        orderVM: OrderMealViewModel? = null,
        sideList:ArrayList<DishSide>? = null
    ){
        /**
         * 非套餐普通单品库存判断 添加时需要计算优惠清仓的
         */
        offlineDishStockAndClearancePreCheck(dishId, sizeId, addCount)?.let {
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }
        // Only reached when the offline stock check returned null. No loading dialog is shown, and
        // errors show errorMsg.
        request({
            dataStrategy.addDish(sizeId,
                flavorDetailIdList,
                qrCodeNo,
                isNecessityDish,
                dishId,
                addCount)
        },{
            addDishSuccess(isNecessityDish, dishId, dishMenuVM, addCount, it)
        },{
            ToastManager.showToast(it.errorMsg)
        }, false)
    }

    /**
     * 添加套餐单品
     * sizeId 尺寸编号
     * selectableIdList 套餐单品编号集合
     * dishId 菜品编号
     */
    internal fun addMealSetDish(
        sizeId: String,
        selectableIdList: ArrayList<SelectedMealSet>,
        dishId: String,
        dishMenuVM: DishMenuViewModel
    ) {

        /**
         * 套餐子项普通单品库存判断 添加时需要计算优惠清仓的
         */
        offlineDishStockAndClearancePreCheck(dishId, sizeId, 1, selectableIdList)?.let {
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }
        val shoppingCarId = if (viewUiState.isFullOrder || viewUiState.isSettlementCancelState) viewUiState.shopCarId ?: "" else ""
        // The set is checked and counted as one unit. Success goes to addMealSetDishSuccess.
        request({
            dataStrategy.addMealSetDish(sizeId, selectableIdList, dishId)
        }, {
            addMealSetDishSuccess(dishId, dishMenuVM, it)
        },{
            ToastManager.showToast(it.errorMsg)
        }, true)
    }

    /**
     * 修改套餐数据
     * @param id 记录id
     */
    internal fun updateMealSetDish(id: String, selectableIdList: ArrayList<SelectedMealSet>) {
        // id is the cart record to change. Success closes the dialog.
        request({
            dataStrategy.updateMealSetDish(id, selectableIdList)
        }, {
            updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
        },{
            ToastManager.showToast(it.errorMsg)
        }, true)
    }

    /**
     * 增加称重单品
     */
    internal fun addDishWeigh(
        sizeId: String,
        flavorDetailIdList: ArrayList<String>,
        count: Int,
        multiple: Int,
        dishId: String,
        isNeedCacheWeight: Boolean,
        dishMenuVM: DishMenuViewModel
    ) {
        /**
         * 称重单品（核检时刻）普通单品库存判断 添加时需要计算优惠清仓的
         */
        offlineDishStockAndClearancePreCheck(dishId, sizeId, count)?.let {
            ToastManager.showToast("${it}库存不足，请检查库存")
            return
        }
        // Unlike addDishSuccess, warnings do not block anything here: the cart is stored and the
        // menu count rises by one whatever the weight count.
        request({
            dataStrategy.addDishWeigh(sizeId, flavorDetailIdList, count, multiple, dishId, isNeedCacheWeight)
        }, {
            tipStockWarnText(it.stockWarnDTOList)
            updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            dishMenuVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, dishId))
        },{
            ToastManager.showToast(it.errorMsg)
        }, true)
    }

    // ---------称重相关----------

    /**
     * 修改当前选中的称重单品
     */
    internal fun editWeighDish(
        count: Int, // 第几份
        multiple:Int // 当前计数*每份重量
    ) {
        // Does nothing without a selected row. The stock check runs in edit mode with count as the
        // new count.
        viewUiState.currentSelectDish?.let { dish ->
            /**
             * 称重单品（关闭核检时刻）普通单品库存判断 添加时需要计算优惠清仓的
             */
            offlineDishStockAndClearancePreCheck(dish.dishId, "", 0, arrayListOf(), count, true)?.let {
                ToastManager.showToast("${it}库存不足，请检查库存")
                return
            }
            // On success the selected row's count is set locally before the cart update.
            request({
                dataStrategy.editWeighDish(count, multiple)
            }, {
                dish.count = count
                updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            },{
                ToastManager.showToast(it.errorMsg)
            }, true)
        }
    }

    /**
     * isAutoSelect defaults to false and is passed on to onActivitySelected.
     */
    internal fun selectActivity(activityId: String, isAutoSelect: Boolean = false) {
        request({
            dataStrategy.selectActivity(activityId)
        }, {
            onActivitySelected(isAutoSelect, activityId, it)
        }, {
        }, true)
    }

    internal fun dismissDialog() {
        viewUiState = viewUiState.copy(
            dialogState = OrderMealDialogState.Dismiss
        )
    }

    /**
     * An empty id is the default. Activities load only for a non-empty cart, and the order detail
     * refresh can be switched off.
     */
    internal fun getFastShoppingCar(shoppingCarId: String = "", refreshOrderDetail: Boolean = true) {
        request({
            dataStrategy.getFastShopCar(shoppingCarId)
        }, {
            updateShoppingCar(it)
            // Activities are fetched only when the cart has dishes.
            if (it.dishList.isNotEmpty()) getAvailableActivities()
            if (refreshOrderDetail) updateOrderDetailIfNeed()
        }, {
        })
    }

    /**
     * Each dish is sent as its sizeId and chooseCount only. Afterwards the fast cart is fetched
     * again by shopCarId.
     */
    internal fun updateNDiscountDish(list: ArrayList<NDiscountActivityDish>) {
        val requestDto: ArrayList<NDiscountActivityReq> =
            ArrayList();
        list.forEach {
            requestDto.add(NDiscountActivityReq(it.sizeId, it.chooseCount))
        }
        request({
            ApiManger.INSTANCE.baseApiService.updateActivityRelDish(
                RequestBodyBuilder()
                    .put("shopCarId", viewUiState.shopCarId ?: "")
                    .put("dishList", requestDto)
                    .build()
            )
        }, {
            getFastShoppingCar(viewUiState.shopCarId ?: "")
            updateOrderDetailIfNeed()
        }, {
        }, true)
    }

    /**
     * Stores whatever list the strategy returns as the available activities.
     */
    internal fun getAvailableActivities() {
        request({
            dataStrategy.listAvailableActivity()
        }, {
            viewUiState = viewUiState.copy(activities = it)
        }, {
        })
    }

    /**
     * Example: a selected row with count 3 sends 2, and count 1 sends 0. A count of 0 or no row id
     * sends nothing. On success the menu count drops by one.
     */
    internal fun reduceDish(dishMenuVM: DishMenuViewModel) {
        val dish = viewUiState.currentSelectDish
        var count = dish?.count ?: 0
        val id = dish?.id
        if (count <= 0 || id == null) {
            return
        }
        count--
        request({
            dataStrategy.reduceDish(id, count)
        }, {
            updateShoppingCar(it)
            dishMenuVM.dispatch(DishMenuViewIntent.ReduceDishAndRefreshCountById(1, dish?.dishId ?: ""))
        }, {
        }, false)
    }

    /**
     * Example: count 3 sends 4. Any stock warning keeps both the cart and the menu count
     * unchanged.
     */
    internal fun plusDish(dishMenuVM: DishMenuViewModel) {
        val dish = viewUiState.currentSelectDish
        var count = dish?.count ?: 0
        val id = dish?.id
        if (count <= 0 || id == null) {
            return
        }
        count++
        request({
            dataStrategy.plusDish(id, count)
        }, {
            // Any stock warning blocks both the cart update and the menu count increase.
            tipStockWarnText(it.stockWarnDTOList)
            if (it.stockWarnDTOList.isEmpty()) {
                updateShoppingCar(it)
                dishMenuVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, dish?.dishId ?: ""))
            }
        }, {
        }, false)
    }

    /**
     * The row is read before the request, so the menu gets the difference from the old count.
     * Example: 2 raised to 5 passes +3, and 2 lowered to 1 passes -1.
     */
    internal fun editNormalDishCount(count: Int) {
        val dish = viewUiState.currentSelectDish
        request({
            dataStrategy.editNormalDishCount(count)
        }, {
            tipStockWarnText(it.stockWarnDTOList)
            updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss }
            if (it.stockWarnDTOList.isEmpty() && dish != null) {
                dishListVM.dispatch(DishMenuViewIntent.ModifyDishAndRefreshCountById(count - dish.count, dish.dishId))
            }
        }, {
        }, false)
    }

    /**
     * 折扣减
     */
    internal fun discountReduce(discountFlag: Boolean, discountType: Int, discountPrice: Long) {
        val shoppingCarId = if (viewUiState.isFullOrder || viewUiState.isSettlementCancelState) {
            viewUiState.shopCarId ?: ""
        } else {
            ""
        }
        // A failure with errCode 1 opens the conflict dialog with the same type and price.
        request({
            dataStrategy.discountReduce(discountFlag, discountType, discountPrice)
        }, { updateShoppingCar(it) { state -> state.dialogState = OrderMealDialogState.Dismiss } }, {
            onDiscountReduceError(discountType, discountPrice, it)
        }, true)
    }

    internal fun refundDishError(e: AppException) {
    }

    /**
     * Reselects only if a row was selected. A dish missing from the new cart leaves the selection
     * null.
     */
    internal fun editPriceSuccess(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar, uiStateOperation = { state ->
            state.currentSelectDish?.let {
                state.currentSelectDish = shoppingCar.dishList?.find { dish ->
                    dish.dishId == state.currentSelectDish?.dishId && dish.sizeId == state.currentSelectDish?.sizeId
                }
            }
            state.dialogState = OrderMealDialogState.Dismiss
        })
        updateOrderDetailIfNeed()
    }

    internal fun editPriceError(e: AppException) {
    }

    /**
     * Sets the dialog and the reselection in the same operation, after the default selection logic
     * has run.
     */
    internal fun editSideSuccess(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar, uiStateOperation = { state ->
            state.dialogState = OrderMealDialogState.Dismiss
            state.currentSelectDish = shoppingCar.dishList.find { dish ->
                dish.dishId == state.currentSelectDish?.dishId && dish.sizeId == state.currentSelectDish?.sizeId
            }
        })
        updateOrderDetailIfNeed()
    }

    internal fun editSideError(e: AppException) {
    }

    /**
     * Closes the dialog with the new cart and refreshes the order detail if it is shown.
     */
    internal fun editSizeAndFlavorSuccess(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar, uiStateOperation = { it.dialogState = OrderMealDialogState.Dismiss })
        updateOrderDetailIfNeed()
    }

    internal fun editSizeAndFlavorError(e: AppException) {
    }

    internal fun addDishSuccess(
        isNecessityDish: Boolean,
        dishId: String,
        dishMenuVM: DishMenuViewModel,
        addCount: Int,
        shoppingCar: ShoppingCar
    ) {
        // Warnings are shown first. With any warning, the cart is not stored and the menu is not
        // updated.
        tipStockWarnText(shoppingCar.stockWarnDTOList)
        if (shoppingCar.stockWarnDTOList.isEmpty()) {
            updateShoppingCar(shoppingCar, {}, { uiState ->
                // dishes not yet ordered come first, already ordered ones after them
                uiState.sortedShoppingCarDishList = ArrayList<OrderDishDetail>().apply {
                    addAll(shoppingCar.dishList.filter { !it.alreadyOrderFlag })
                    addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag })
                }
                uiState.dialogState = OrderMealDialogState.Dismiss
                uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
            })
            // Necessity dishes and blank ids load no detail; otherwise the cached detail is used
            // or one is fetched.
            if (!isNecessityDish && dishId.isNotBlank()) {
                if (dishDetailMap.containsKey(dishId)) {
                    viewUiState = viewUiState.copy(currentSelectDishDetail = dishDetailMap[dishId])
                } else {
                    autoFetchDishDetail(dishId)
                }
            }
            if (dishId.isNotBlank()) {
                dishMenuVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(addCount, dishId))
            }
        }
        // Runs even when warnings blocked the update above.
        if (shoppingCar.dishList.isNotEmpty()) {
            getAvailableActivities()
        }
        // Clears the search key through the intent, so the dish menu drops its search.
        dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
    }

    internal fun addDishError(e: AppException) {
    }

    internal fun addMealSetDishSuccess(dishId: String, dishMenuVM: DishMenuViewModel, shoppingCar: ShoppingCar) {
        tipStockWarnText(shoppingCar.stockWarnDTOList)
        if (shoppingCar.stockWarnDTOList.isEmpty()) {
            updateShoppingCar(shoppingCar, {}, { uiState ->
                // dishes not yet ordered come first, already ordered ones after them
                uiState.sortedShoppingCarDishList = ArrayList<OrderDishDetail>().apply {
                    addAll(shoppingCar.dishList.filter { !it.alreadyOrderFlag })
                    addAll(shoppingCar.dishList.filter { it.alreadyOrderFlag })
                }
                uiState.dialogState = OrderMealDialogState.Dismiss
                uiState.shoppingCarDishSelectedIndex = Pair(0, null)
                uiState.currentSelectDish = uiState.sortedShoppingCarDishList[0]
            })
            if (dishId.isNotBlank()) {
                // a cached detail is outdated after adding a meal set, fetch it again
                if (dishDetailMap.containsKey(dishId)) {
                    dishDetailMap.remove(dishId)
                    autoFetchDishDetail(dishId)
                }
                // The menu count rises by one set whether or not a cached detail was found.
                dishMenuVM.dispatch(DishMenuViewIntent.AddDishAndRefreshCountById(1, dishId))
            }
        }
        if (shoppingCar.dishList.isNotEmpty()) {
            getAvailableActivities()
        }
        dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
    }

    internal fun addMealSetDishError(e: AppException) {
    }

    //    查询可用积分
    internal fun getMemberPointsInfo(autoUsePoints: Boolean = false) {
        // Sends the current recharge amount and points, and the auto flag as "1" or "0". The
        // values used are recorded only when the response is not null.
        request({
            ApiManger.INSTANCE.getBaseApiService().queryAvailablePoints(
                viewUiState.shopCarId ?: "",
                viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0,
                viewUiState.combineMemberInfo?.memberUsePoints ?: 0.0,
                if (autoUsePoints) "1" else "0"
            )
        }, { rsp ->
            if (rsp != null) {
                usePointLastMemberRechargeAmount =
                    viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0
                usePointLastMemberUsePoints = viewUiState.combineMemberInfo?.memberUsePoints ?: 0.0
                usePointAuto = autoUsePoints
            }
            onMemberPointsInfoLoaded(autoUsePoints, rsp)
        }, ::onMemberPointsInfoError, isShowDialog = false)
    }

    //会员选择优惠券
    internal fun chooseMemberCoupon(hideCouponLayout: () -> Unit) {
        //        已经选择的都要传递，不管新加入这次操作的，还是之前的。传空数组就是全部取消选择
        val shouldSelectedList =
            viewUiState.combineMemberInfo?.memberCouponInfo?.list?.filter { it.num > 0 } ?: ArrayList()
        // Example: coupons with num 2, 0 and 1 send two entries, with counts 2 and 1; if no count
        // is above zero, an empty list is sent.
        val chooseCouponList = ArrayList<MemberCouponSimpleRequestBean>()
        shouldSelectedList.forEach {
            chooseCouponList.add(MemberCouponSimpleRequestBean(it.groupId, it.num))
        }
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("chooseCouponList", chooseCouponList)
                .build()
            ApiManger.INSTANCE.getBaseApiService().chooseMemberCoupon(requestBody)
        }, {
            //            刷新订单详情
            updateOrderDetailIfNeed()
            // After success the member is queried again by phone, the fast cart is fetched again,
            // and the caller's hide callback runs last.
            if (!viewUiState.shoppingCar?.memberPhone.isNullOrBlank()) {
                queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!)
            }
            getFastShoppingCar(viewUiState.shopCarId ?: "")
            hideCouponLayout()
        }, {
            onChooseMemberCouponError(it)
        }, true)
    }


    internal fun getMemberCouponList(
        chooseCouponList: ArrayList<MemberCoupon> = arrayListOf(),
        notifyItemPosition: Int? = null,
        queryType: CouponQueryType = CouponQueryType.query
    ) {
        // Chosen coupons are converted to request beans. Success stores the response and creates
        // member data if none exists.
        val dataList = arrayListOf<MemberCouponSimpleRequestBean>().apply {
            chooseCouponList.forEach {
                this.add(MemberCouponSimpleRequestBean().convertToSimple(it))
            }
        }
        request({
            val builder = RequestBodyBuilder()
            builder.put("shopCarId", viewUiState.shopCarId ?: "").put(
                "chooseCouponList",
                dataList
            ).build().let { ApiManger.INSTANCE.baseApiService.listMemberCoupon(it) }
        }, {
            viewUiState = viewUiState.copy(
                combineMemberInfo = (viewUiState.combineMemberInfo ?: CombineMemberDataBean()).copy(memberCouponInfo = it)
            )
        }, {
        }, true)
    }

    /**
     * Example: counts 1, 0 and 2 pass the first and third coupons.
     */
    internal fun updateMemberCouponCount(
        position: Int?,
        allData: List<MemberCoupon>,
        queryType: CouponQueryType = CouponQueryType.query
    ) {
        // Re-query with only the coupons whose count is above zero
        getMemberCouponList(ArrayList(allData.filter { it.num > 0 }), position,queryType)
    }

    /**
     * 会员支付
     * @param quickPay Boolean 快捷支付
     */
    internal fun memberPay(quickPay: Boolean = false) {
        // The recharge amount and points come from the member pay view; the cart amount is used
        // for the settle check.
        val memberRecharge = viewUiState.combineMemberInfo?.memberRechargeAmount ?: 0    //充值金额
        val memberPointsGive = viewUiState.combineMemberInfo?.memberUsePoints ?: 0.0    //积分抵扣
        val memberAmount = viewUiState.shoppingCar?.amount ?: 0
        val tbSetting = UserManager.getBaseSetting()
        // Full orders use the table auto-settle setting and quick orders the fast one; without
        // settings both are false.
        val autoCashier = if (viewUiState.isFullOrder) {
            tbSetting?.tableAutoSettle ?: false
        } else {
            tbSetting?.fastAutoSettle ?: false
        }
        // Settles automatically only when auto settle or quick pay applies, the screen is not in
        // settlement-cancel state, the recharge equals the cart amount, and platformType is not
        // "7". Example: 5000 paid on a 5000 cart gives true; 4000 gives false.
        val orderSettleFinish =
            (autoCashier || quickPay)   //付款完自动结算
                    && !viewUiState.isSettlementCancelState        //如果是取消结账状态,不自动完成结算
                    && (memberRecharge == memberAmount)
                    && viewUiState.shoppingCar?.platformType != "7"

        //没有充值金额和积分抵扣时，直接显示订单详情
        if (memberRecharge <= 0 && memberPointsGive <= 0.0) {
            viewUiState = viewUiState.copy(
                rightViewState = OrderMealRightViewState.ShowOrderDetail,
                showMemberPayView = Pair(false, false)
            )
            return
        }

        //如果密码是开启的,弹窗输入密码,否则不需要
        if (viewUiState.combineMemberInfo?.usePwd == true ||
            (UserManager.loginInfo?.chainActivateState == 1 && viewUiState.combineMemberInfo?.memberInfo?.usePassword == true)
        ) {
            // With a password, the order waits for the verify dialog with the same OrderPayParams;
            // otherwise orderDetailVM creates it at once.
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.MemberPwdVerifyDialog(
                    OrderPayParams(
                        4,
                        memberRecharge,
                        "",
                        orderSettleFinish,
                        points = memberPointsGive
                    )
                )
            )
        } else {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.CreateOrder(
                    OrderPayParams(
                        4,
                        memberRecharge,//充值金额
                        "",
                        orderSettleFinish,    //付款完自动结算
                        points = memberPointsGive
                    )
                )
            )
        }
    }

    /**
     * 快餐清除UI时候的前置校验,
     * @return Boolean true 可以继续执行,
     *                 false 不需要执行
     */
    internal fun preCheckFastClearShoppingCar(): Boolean {
        // True only for a quick order that is not in settlement-cancel state and already has
        // payments. ClearShoppingCarPreCheck then shows a tips dialog instead of clearing.
        return !viewUiState.isFullOrder && !viewUiState.isSettlementCancelState && orderDetailVM.viewUiState.orderDetail.payInfoList.isNotEmpty()
    }

    /**
     * Resets the right panel to adding dishes and closes the member pay view after the cart has been cleared.
     */
    internal fun clearUICache() {
        viewUiState = viewUiState.copy(
            /*订单模式*/
            rightViewState = OrderMealRightViewState.AddDish,
            showMemberPayView = Pair(false, false),
            trialOverallInfo = null,
        )
        orderDetailVM.clearOrderDetailUICache()
    }

    /**
     * 清除会员支付的充值金额和积分抵扣
     */
    internal fun clearMemberPayCache() {
        // With no member data, combineMemberInfo stays null and only the pay view is closed.
        val combineMemberInfo = viewUiState.combineMemberInfo?.copy(
            memberRechargeAmount = 0,
            memberUsePoints = 0.0
        )
        viewUiState = viewUiState.copy(
            combineMemberInfo = combineMemberInfo,
            showMemberPayView = viewUiState.showMemberPayView.copy(false, false)
        )
    }

    internal fun updateOrderDetailIfNeed() {
        // Other right panels leave the order detail untouched, so callers can call this after any
        // cart change.
        if (viewUiState.rightViewState == OrderMealRightViewState.ShowOrderDetail) {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    isFullOrder = viewUiState.isFullOrder,
                    shopCarId = viewUiState.shopCarId ?: "",
                    shoppingCar = viewUiState.shoppingCar,
                )
            )
        }
    }

    // 加载退款方式列表
    internal fun getDepositRefundTypeList() {
        // Example: a 10000 deposit on a 6000 order gives 6000 consumed, and on a 12000 order gives
        // 10000. Without a deposit or depositId nothing is requested.
        val deposit = orderDetailVM.viewUiState.orderDetail.cashierCustomerDeposit
        // The consumed part of the deposit is what the order took from it.
        val consumeAmount = minOf(deposit?.amount ?: 0, orderDetailVM.viewUiState.orderDetail.amount ?: 0)
        if (deposit != null) {
            deposit.depositId?.let {
                request(
                    autoToast = true,
                    block = {
                        ApiManger.INSTANCE.baseApiService.getDepositRefundTypeList(it)
                    },
                    success = { typeList ->
                        viewUiState = viewUiState.copy(dialogState = OrderMealDialogState.RefundDepositDialog(deposit, consumeAmount, typeList))
                    },
                    error = { error ->
                    }
                )
            }
        }
    }

    /**
     * Created on first use. updateShoppingCar and many handlers send menu count updates to it.
     */
    internal val dishListVM by lazy { DishMenuViewModel() }

    /**
     * Created on first use. It receives order detail fetches and order creation, and several flags
     * are mirrored into its state.
     */
    internal val orderDetailVM by lazy { OrderDetailViewModel() }

    //引入策略辅助线上线下切换
    internal val mOnlineStrategy by lazy { OnlineOrderMealDataStrategy(this) }

    internal val mLocalStrategy by lazy { LocalOrderMealDataStrategy(this) }

    /**
     * Strategy-routed calls go through this; the init collector reassigns it whenever the offline
     * flag changes.
     */
    internal var dataStrategy: OrderMealDataStrategy = mOnlineStrategy

    /**
     * Emits the current offline value and then each change; the init collector consumes it.
     */
    internal var offlineStateFlow: Flow<Boolean> = snapshotFlow {
        viewUiState.offLineState.value
    }

    //规格缓存  商品id - 选中规格对象
    internal val dishDetailMap: HashMap<String, DishDetailBean> by lazy {
        // Keyed by dishId. autoFetchDishDetail, chooseDetailBeforeAddDish and the verify-coupon
        // load fill it; addMealSetDishSuccess removes an entry so it is fetched again.
        HashMap()
    }

    override fun initialState(): OrderMealViewState = OrderMealViewState()

    /**
     * 处理抹零后同步购物车
     */
    internal fun syncShopCarAfterHandleWipeZero(
        orderId: Long? = null,
        wipeZeroAmount: Int = 0,
        onSuccess: () -> Unit
    ) {
        // Forces the online flag off before the request, so dataStrategy moves to the online
        // strategy. The block calls the overload without parameters.
        viewUiState.offLineState.value = false
        request(block = {
            this@OrderMealViewModel.syncShopCarAfterHandleWipeZero()
        }, success = {
            onShopCarAfterWipeZeroFetched(orderId, wipeZeroAmount, onSuccess, it)
        }, error = {
            onShopCarAfterWipeZeroFailed(it)
        }, true)


    }

    /**
     * 前置检测菜品功能权限
     */
    internal fun preCheckMenuPermission(permissionType: PermissionType, onCheckPass: () -> Unit) {
        // 拥有权限, 不需要检测
        if (UserManager.getPermission()?.contains(permissionType.menuId) == true ||
            viewUiState.authPermissionMap.get(permissionType.menuId) == true) {
            onCheckPass()
        } else {
            // Without the permission, an overlay auth dialog opens carrying onCheckPass. A grant
            // recorded in authPermissionMap lets later checks pass without asking.
            viewUiState = viewUiState.copy(
                overlayDialogState = OrderMealOverlayDialogState.MenuPermissionAuthDialog(permissionType) {
                    onCheckPass()
                }
            )
        }
    }

    /**
     * Casts intent to GetDishDetailForVerifyCoupon, so it requires that intent type. The detail is
     * cached, and only type 2 opens the verify dialog with its first size, which requires a
     * non-empty sizeList.
     */
    internal fun handleIntentDetailLoaded(viewModel: OrderMealViewModel, intent: OrderMealViewIntent, detail: DishDetailBean) {
        dishDetailMap[(intent as OrderMealViewIntent.GetDishDetailForVerifyCoupon).dishId] = detail
        val defSize = detail.sizeList[0]
        if (detail.type == 2) {
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.MutableSetDialogForVerifyCoupon(
                    intent.dishId,
                    defSize.id,
                    false,
                    null,
                    detail,
                    intent.groupType,
                    intent.couponList,
                )
            )
        }
    }

    internal fun handleIntentDetailFailed(e: AppException) {
    }

    /**
     * Looks the barcode up in the menu's barcode map and writes its sizeId into the ref. Without a
     * size, the first search result is added, or the search is cleared with a toast.
     */
    internal fun handleIntentBarcodeScanned(viewModel: OrderMealViewModel, sizeId: Ref.ObjectRef<String>, barcode: String, weightCount: Int, typePrice: Int) {
        val dish = dishListVM.viewUiState.barcodeMap[barcode]
        sizeId.element = dish?.sizeId
        val dishSizePrice = dish?.price ?: 1
        val unitName = dish?.unitName ?: ""
        if (sizeId.element.isNullOrEmpty()) {
            val searchDishList = dishListVM.viewUiState.searchDishList
            if (searchDishList.isNullOrEmpty()) {
                ToastManager.showToast("没有找到相关菜品")
                viewModel.dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
            } else {
                preHandleAddDishClick(searchDishList!![0])
            }
        } else {
            // A weight count adds that weight; otherwise a price is turned into a weight below,
            // and with neither the search fallback runs.
            if (weightCount > 0) {
                val multiple = when (unitName) {
                    "两" -> 50
                    "斤" -> 500
                    "公斤" -> 1000
                    "千克" -> 1000
                    else -> 1
                }
                addDishWeigh(sizeId.element!!, arrayListOf(), weightCount, multiple, dish?.dishId ?: "", false, dishListVM)
            } else if (typePrice > 0) {
                val multiple = when (unitName) {
                    "两" -> 50
                    "斤" -> 500
                    "公斤" -> 1000
                    "千克" -> 1000
                    else -> 1
                }
                // Example: typePrice 1000, unit 斤 with multiple 500, dish price 2000 give
                // 1000*500/2000 = 250. Integer division drops any remainder, and a dish without a
                // price divides by 1.
                addDishWeigh(sizeId.element!!, arrayListOf(),  typePrice * multiple / dishSizePrice, multiple, "", false, dishListVM)
            } else {
                val searchDishList = dishListVM.viewUiState.searchDishList
                if (searchDishList.isNullOrEmpty()) {
                    ToastManager.showToast("没有找到相关菜品")
                    viewModel.dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
                } else {
                    preHandleAddDishClick(searchDishList!![0])
                }
            }
        }
    }

    /**
     * Adds the first search result through the same path as a menu tap; no result clears the
     * search key.
     */
    internal fun handleIntentSearchSubmitted(viewModel: OrderMealViewModel, searchKey: String) {
        val searchDishList = dishListVM.viewUiState.searchDishList
        if (searchDishList.isNullOrEmpty()) {
            ToastManager.showToast("没有找到相关菜品")
            dispatch(OrderMealViewIntent.UpdateDishSearchKey(""))
        } else {
            preHandleAddDishClick(searchDishList!![0])
        }
    }

    /**
     * Reloads the dish list for the cart; result is not checked.
     */
    internal fun sellOutRefreshList(viewModel: OrderMealViewModel, result: Boolean) {
        dishListVM.dispatch(DishMenuViewIntent.FetchDishList(viewModel.viewUiState.shopCarId ?: ""))
    }

    internal fun sellOutFailed(e: AppException) {
        ToastManager.showToast(e.message)
    }

    /**
     * One match logs in through the MemberLogin intent, so an offline screen syncs first. Several
     * matches send MemberSearchListResult for the UI to list.
     */
    internal fun membershipSearchLoaded(viewModel: OrderMealViewModel, quickPay: Boolean, memberInfoListRsp: MemberInfoListRsp?) {
        if (memberInfoListRsp == null) {
            ToastManager.showToast("无会员信息")
            return
        }

        val memberInfoList = memberInfoListRsp.membershipInfos
        if (memberInfoList.isNullOrEmpty()) {
            ToastManager.showToast("无会员信息")
        } else {
            if (memberInfoList.size == 1) {
                viewModel.dispatch(OrderMealViewIntent.MemberLogin(memberInfoList[0], quickPay))
            } else {
                sendEvent(OrderMealEvent.MemberSearchListResult(memberInfoList))
            }
        }
    }

    internal fun membershipSearchFailed(e: AppException) {
    }

    /**
     * On success humanCount is set from the argument rather than from the response, and the dialog
     * closes.
     */
    internal fun modifyTableCustomerNum(customerNum: Int){
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.shopCarId ?: "")
                .put("customerNum", customerNum).build()
            ApiManger.INSTANCE.baseApiService.modifyTableCustomerNum(requestBody)
        },{
            viewUiState = viewUiState.copy(
                combineFullOrderData = viewUiState.combineFullOrderData!!.copy(
                    humanCount = customerNum
                ),
                dialogState = OrderMealDialogState.Dismiss
            )
        },{
        }, isShowDialog = true)
    }

    /**
     * count defaults to 1. The dialog closes before the returned cart is stored.
     */
    internal fun transferDish(newShopCarId:String,count:Int = 1){
        request({
            val requestBody = RequestBodyBuilder()
                .put("shopCarId",viewUiState.shopCarId ?: "")
                .put("newShopCarId",newShopCarId)
                .put("count",count).also {
                    if (viewUiState.batchState){
                        it.put("dishList",viewUiState.batchSelectedDishList?.run {
                            map { dishDetail ->
                                dishDetail.id
                            }
                        }?: arrayListOf<String>())
                    }else{
                        it.put("dishList", arrayListOf(viewUiState.currentSelectDish?.id?:""))
                    }
                }
                .build()
            ApiManger.INSTANCE.baseApiService.transferDish(requestBody)
        },{ shoppingCar ->
            dismissDialog()
            updateShoppingCar(shoppingCar)
        },{
        }, isShowDialog = true)

    }

    /**
     * Success only closes the dialog; the cart is not reloaded here.
     */
    internal fun allocateTableDish(allocationList:ArrayList<DishAllocationInfo>){
        request({
            val requestBody = RequestBodyBuilder()
                .put("id", viewUiState.currentSelectDish?.id?:"")
                .put("shopCarId",viewUiState.shopCarId ?: "")
                .put("allocationList", allocationList).build()
            ApiManger.INSTANCE.baseApiService.allocateTableDish(requestBody)
        },{
            dismissDialog()
        },{
        }, isShowDialog = true)
    }

    internal fun sellOutError(ex: AppException) {
        ToastManager.showToast(ex.message)
    }

    /**
     * Unlike membershipSearchLoaded, a single match calls memberLogin directly, skipping the
     * offline sync that the intent handler performs.
     */
    internal fun membershipByLast4Result(isQuickPay: Boolean, result: MemberInfoListRsp?) {
        if (result == null) {
            ToastManager.showToast("无会员信息")
            return
        }
        result.membershipInfos.let {
            if (it.isNullOrEmpty()) {
                ToastManager.showToast("无会员信息")
            } else if (it.size == 1) {
                //直接登陆会员
                memberLogin(it[0], isQuickPay = isQuickPay)
            } else {
                //会员列表选择
                sendEvent(OrderMealEvent.MemberSearchListResult(it))
            }
        }
    }

    internal fun membershipByLast4Error(ex: AppException) {
    }

    internal fun currentMemberInfoError(ex: AppException) {
    }

    // 离线同步失败时提示并重新拉取当前购物车
    internal fun onSyncLocalFastShopCarError(e: AppException) {

        ToastManager.showToast(e.errorMsg)

        getFastShoppingCar(viewUiState.shopCarId ?: "")

        fsLogger.debug("******离线同步购物车失败********\n${e.errorMsg}")
    }

    /**
     * Fetches the cart again through the FetchShoppingCar intent before showing the error.
     */
    internal fun onSyncShoppCarAndOrderPayFailed(e: AppException) {
        dispatch(OrderMealViewIntent.FetchShoppingCar)

        ToastManager.showToast(e.errorMsg)


    }

    internal fun onSyncShoppCarAndOrderPayFetchFailed(e: AppException) {
        ToastManager.showToast(e.errorMsg)
    }

    internal fun onShopCarAfterWipeZeroFetched(
        orderId: Long?,
        wipeZeroAmount: Int,
        onSuccess: () -> Unit,
        it: ShoppingCar
    ) {
        // Runs the follow-up on the IO dispatcher with this view model, the wiped amount and the
        // caller's callback.
        viewModelScope.launch(Dispatchers.IO) {
            syncShopCarAfterWipeZeroDelete(orderId, this@OrderMealViewModel, wipeZeroAmount, onSuccess)
        }
    }

    internal fun onShopCarAfterWipeZeroFailed(e: AppException) {
        dispatch(OrderMealViewIntent.FetchShoppingCar)
        ToastManager.showToast(e.errorMsg)
    }

    /**
     * The callback runs on success; the cart argument is not stored.
     */
    internal fun onShopCarAfterWipeZeroSynced(onSuccess: () -> Unit, shoppingCar: ShoppingCar) {
        onSuccess.invoke()
    }

    internal fun onShopCarAfterWipeZeroError(e: AppException) {
        ToastManager.showToast(e.errorMsg)
    }

    /**
     * Gate order: take number, item type, then the kind of dish.
     */
    fun preHandleAddDishClick(dish: MenuDish) {
        if (!viewUiState.isFullOrder && GlobalSettingManager.getQuickMealInputNumberForced()) {
            // A null cart or takeNo skips this gate, because isEmpty() == true is then false.
            if (viewUiState.shoppingCar?.takeNo?.isEmpty() == true) {
                //先填写取餐号
                dispatch(ShowDialog(MenuNumberInputDialog))
                return
            }
        }

        // Items with itemType 1 are never added from here.
        if (dish.itemType == 1) {
            return
        }

        // Checked in order: set meal, then dishes that need a detail choice, then weighed dishes,
        // then plain dishes added with minNum as the count.
        if (dish.type == 2) {
            //套餐
            dispatch(GetDishDetailBeforeAddDish(dish.dishId, dish.mainSizeId ?: ""))
        } else if (dish.chooseDetailFlag) {  //先判断是否属于套餐，然后判断是否需要选择详情或者称重菜（有些套餐可以加配菜），然后是普通菜
            dispatch(GetDishDetailBeforeAddDish(dish.dishId, dish.mainSizeId ?: ""))

        } else if (dish.weighDishFlag) {
            //称重类菜品
            dispatch(
                ShowDialog(
                    WeighDishDialog(
                        1, null, dish,  null, arrayListOf(), dish.mainSizeId ?: ""
                    )
                )
            )
        } else {
            //普通菜直接添加到购物车
            dispatch(
                OrderMealViewIntent.AddDish(
                    dish.mainSizeId ?: "",
                    arrayListOf(),
                    "",
                    false,
                    dish.dishId,
                    dish.minNum,
                    dishListVM
                )
            )
        }


    }

    /**
     * Sends both ticket print flags, false when full-order data is missing. onPlacePreOrderResult
     * either leaves with the amount or reloads and shows the order detail.
     */
    internal fun placePreOrder(exitFlag: Boolean) {

        request({
            RequestBodyBuilder().put("makeOrderFlag", viewUiState.combineFullOrderData?.makeTicketPrintFlag ?: false)
                .put("customerOrderFlag", viewUiState.combineFullOrderData?.customerTicketPrintFlag ?: false)
                .put("shopCarId", viewUiState.shopCarId ?: "").build()
                .run {
                    return@request ApiManger.INSTANCE.getBaseApiService().placePreOrder(this)
                }
        }, {
            onPlacePreOrderResult(exitFlag, it)
        }, {
        }, true)

    }

    internal fun printAdvanceStatement() {
        request({
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build().run {
                return@request ApiManger.INSTANCE.getBaseApiService().printAdvanceStatement(this)
            }
        }, ::onPrintAdvanceStatementSent, {
        }, true)
    }

    /**
     * The dish list follows batch mode, like the dish status calls; the returned tasks only
     * produce a toast.
     */
    internal fun reprintMakeTicket() {

        request({
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").run {
                if (viewUiState.batchState) {
                    put("dishList", viewUiState.batchSelectedDishList?.map { it.id } ?: arrayListOf<String>())
                } else {
                    put("dishList", arrayListOf(viewUiState.currentSelectDish?.id ?: ""))

                }
                return@request ApiManger.INSTANCE.getBaseApiService().reprintMakeTicket(this.build())
            }
        }, ::onReprintMakeTicketSent, {
        }, true)
    }

    internal fun reprintCustomerTicket() {
        request({
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build().run {
                return@request ApiManger.INSTANCE.getBaseApiService().reprintCustomerTicket(this)
            }
        }, ::onReprintCustomerTicketSent, {
        }, true)
    }

    //修改是否加收服务费
    internal fun openOrCloseServiceFee(useServiceFeeFlag: Boolean) {

        // The body is built before the request. Success closes the dialog with the returned cart.
        RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "")
            .put("useServiceFeeFlag", useServiceFeeFlag).build().run {
                request({
                    ApiManger.INSTANCE.baseApiService.openOrCloseServiceFee(this)
                }, { shoppingCar ->
                    onServiceFeeUpdated(shoppingCar)
                }, {
                }, true)
            }

    }

    /**
     * Sets mustDishConfirmFinished on the current full-order data in place, then switches the
     * right panel back to adding dishes.
     */
    internal fun confirmMustDish() {

        request({
            ApiManger.INSTANCE.getBaseApiService().confirmMustDish(viewUiState.shopCarId ?: "")
        }, {
            viewUiState.combineFullOrderData.mustDishConfirmFinished = true
            viewUiState = viewUiState.copy(
                rightViewState = OrderMealRightViewState.AddDish
            )
        }, {

        }, true)
    }

    /**
     * Shows a loading dialog. onMustDishListLoaded decides whether the must-dish panel opens.
     */
    internal fun getMustDishList(shopCarId: String) {
        request(
            block = { ApiManger.INSTANCE.baseApiService.getNeedDishList(shopCarId) },
            success = { onMustDishListLoaded(it) },
            error = { },
            isShowDialog = true,
        )
    }

    /**
     * 锁台.
     */
    internal fun lockTable() {
        // The navigator event carries the cart amount and humanCount, each 0 when missing.
        val requestBody =
            RequestBodyBuilder().put("shopCarId", viewUiState.shopCarId ?: "").build()
        request({
            ApiManger.INSTANCE.baseApiService.lockTable(requestBody)
        }, {
            //成功，返回并通知外部锁台
            ToastManager.showToast("锁台成功")
            FSNavigatorManager.navigator
                .goBackWith(
                    TableStateEvent(
                        4,
                        viewUiState.shopCarId ?: "",
                        viewUiState.shoppingCar?.amount ?: 0,
                        viewUiState.combineFullOrderData?.humanCount ?: 0
                    )
                )
        }, {
            ToastManager.showToast(it.errorMsg ?: "锁台异常")
        }, true)
    }

    /**
     * 开台，同时拼台.
     */
    internal fun shareTable(customerNum: String, memberPhone: String) {
        // The current cart is the target. Success moves the screen onto the new cart through
        // onShareTableSuccess.
        val requestBody =
            RequestBodyBuilder().put("customerNum", customerNum)
                .put("memberPhone", memberPhone)
                .put("targetShopCarId", viewUiState.shopCarId ?: "")
                .build()
        request({
            ApiManger.INSTANCE.baseApiService.shareTable(requestBody)
        }, {
            onShareTableSuccess(this, it)
        }, {
        }, true)
    }

    /**
     * A null member list is stored as an empty list.
     */
    internal fun findMemberInOpenTableDialog(phoneLast4:String){
        request({
            ApiManger.INSTANCE.baseApiService.findMembershipByLast4(phoneLast4)
        },{
            viewUiState = viewUiState.copy(openTableSearchMemberResultList = it.membershipInfos ?: arrayListOf())
        }, error = {
        }, isShowDialog = true)
    }

    /**
     * Marks menuId as granted in the state's map in place before onPass runs. The grant lasts as
     * long as that map.
     */
    fun accountAuthorize(permissionType: PermissionType, userAccount:String, passWord: String, onPass: ()->Unit){
        request({
            ApiManger.INSTANCE.baseApiService.mealAccountAuthorize(permissionType.menuId, userAccount, passWord)
        },{
            viewUiState.authPermissionMap.put(permissionType.menuId,true)
            onPass()
        },{
        }, isShowDialog = true)
    }

    /**
     * Same grant as accountAuthorize, after SMS verification.
     */
    fun smsAuthorize(permissionType: PermissionType,mobile: String, code: String, onPass: ()->Unit){
        request({
            ApiManger.INSTANCE.baseApiService.mealSmsAuthorize(permissionType.menuId, mobile, code)
        },{
            viewUiState.authPermissionMap.put(permissionType.menuId,true)
            onPass()
        },{
        }, isShowDialog = true)
    }

    /**
     * An invalid phone stops before any request. The smsType is fixed, and success does nothing
     * further.
     */
    fun getSmsVerifyCode(phone:String){
        if (!RegexUtils.isMobileSimple(phone)){
            ToastManager.showToast("请输入正确的手机号")
            return
        }
        val requestBody = RequestBodyBuilder()
            .put("mobile",phone)
            .put("smsType", "11")
            .build()
        request({
            ApiManger.INSTANCE.baseApiService.getSmsVerifyCode(requestBody)
        },{

        },{
        }, isShowDialog = false)
    }

    /**
     * Only offline quick orders sync. The body carries the whole local cart, or an empty
     * ShoppingCar, with a blank shopCarId.
     */
    fun syncLocalFastShopCar(syncSuccess: () -> Unit = {}){
        if (viewUiState.isFullOrder) return
        if(viewUiState.offLineState.value) {
            request({
                val requestBody = RequestBodyBuilder()
                    .put("shopCarId","")
                    .put("syncShoppingCar",viewUiState.shoppingCar ?: ShoppingCar())
                    .build()
                ApiManger.INSTANCE.baseApiService.syncShoppingCar(requestBody)
            },{
                onSyncLocalFastShopCarSuccess(this, syncSuccess, it)
            },{
            }, isShowDialog = true)
        }
    }

    /**
     * Created lazily on first access.
     */
    internal val shoppingCarVM: ShoppingCarViewModel by lazy { ShoppingCarViewModel() }

    /**
     * Most intents map to one method. Several start a handler in a new viewModelScope coroutine,
     * so handleIntent returns before they finish.
     */
    override suspend fun handleIntent(intent: OrderMealViewIntent, state: OrderMealViewState) {
        when (intent) {
            is FetchShoppingCar -> {
                // Full orders load the full cart; every other case, including settlement-cancel,
                // loads the fast cart.
                if (!viewUiState.isFullOrder && !viewUiState.isSettlementCancelState) {
                    getFastShoppingCar(viewUiState.shopCarId ?: "")
                } else if (viewUiState.isFullOrder) {
                    getFullShoppingCar(viewUiState.shopCarId ?: "")
                } else {
                    getFastShoppingCar(viewUiState.shopCarId ?: "")
                }
            }

            is FetchNewOfflineShoppingCar -> {
                // Full orders ignore this intent.
                if (!viewUiState.isFullOrder) {
                    getFastShoppingCar(viewUiState.shopCarId ?: "")
                }
            }

            is ClearShoppingCar -> clearShoppingCar()
            is ClearShoppingCarPreCheck -> {
                // A paid quick order gets the tips dialog. An unpaid quick order with ordered rows
                // asks for confirmation. Everything else is cleared at once.
                if (preCheckFastClearShoppingCar()) {
                    dispatch(ShowDialog(OrderMealDialogState.ClearShopCarTipsDialog))
                    return
                }
                if (!viewUiState.isFullOrder && !viewUiState.isSettlementCancelState) {
                    val hasAlreadyOrder = viewUiState.shoppingCar?.dishList?.firstOrNull {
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
            is UpdateOperationBarSort -> viewUiState = viewUiState.copy()

            is DismissDialog -> dismissDialog()
            is SaveTakeNo -> {
                saveTakeNo(intent.takeNo)
            }

            is ClearActivity -> clearActivity()
            is SelectActivity -> {
                val chooseActivityType = intent.activityId
                selectActivity(chooseActivityType)
            }

            is GetNDiscountDetail -> {
                val chooseActivityType = intent.activityId
                getNDiscountDetail(intent.activityName, chooseActivityType)
            }

            is UpdateNDiscountActivity -> updateNDiscountDish(intent.list)
            is CancelOrderFree -> {
                // Free-order cancel and check first pass the FREE_ORDER permission check, which
                // may open an auth overlay that runs the action once authorised.
                preCheckMenuPermission(PermissionType.FREE_ORDER) {
                    freeOrderCancel()
                }
            }

            is ConfirmOrderFree -> {
                // Confirms with the given reason and the default print flags.
                freeOrderConfirm(intent.reason)
            }

            is PreCheckFreeOrder -> {
                preCheckMenuPermission(PermissionType.FREE_ORDER) {
                    preCheckFreeOrder()
                }
            }

            is CancelOverAllActivity -> {
                preCheckMenuPermission(PermissionType.WHOLE_ORDER_DISCOUNT) {
                    // The overall-activity handlers start in their own coroutine after the
                    // WHOLE_ORDER_DISCOUNT check passes.
                    viewModelScope.launch {
                        handleOverAllCancel()
                    }
                }
            }

            is TrialOverAllActivity -> {
                preCheckMenuPermission(PermissionType.WHOLE_ORDER_DISCOUNT) {
                    viewModelScope.launch {
                        handleTrialSelectOverall()
                    }
                }
            }

            is ShowDialog -> {
                // The dialog opens only if preCheckBeforeOpenDialog allows it.
                if (preCheckBeforeOpenDialog(intent.dialogType)) {
                    viewUiState = viewUiState.copy(dialogState = intent.dialogType)
                }
            }

            is DismissOverlayDialog -> {
                viewUiState = viewUiState.copy(overlayDialogState = null)
            }

            is ShowOverlayDialog -> {
                viewUiState = viewUiState.copy(overlayDialogState = intent.dialogType)
            }

            is AddDish -> addDish(
                sizeId = intent.sizeId,
                flavorDetailIdList = intent.flavorDetailIdList,
                qrCodeNo = intent.qrCodeNo,
                isNecessityDish = intent.isNecessityDish,
                dishId = intent.dishId,
                addCount = intent.addCount,
                dishMenuVM = intent.dishMenuVM,
                orderVM = intent.orderDishVM,
                sideList = intent.sideList
            )

            is AddWeightDish -> addDishWeigh(
                sizeId = intent.sizeId,
                flavorDetailIdList = intent.flavorDetailIdList,
                dishId = intent.dishId,
                count = intent.count,
                multiple = intent.multiple,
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
                selectableIdList = intent.selectableIdList
            )

            is AddTempDish -> addOrEditTempDish(
                id = intent.id ?: "",
                dishName = intent.dishName,
                categoryId = intent.categoryId,
                price = intent.price,
                count = intent.count,
                stallIdList = intent.stallIdList.toMutableList(),
                unitId = intent.unitId
            )

            is EditDishCount -> editNormalDishCount(intent.count)
            is EditWeightDishCount -> editWeighDish(intent.count, intent.multiple)
            is UpdateWeightDishCount -> editWeightDishCount(intent.count)
            is GetDishDetailForVerifyCoupon -> {
                // Cached or fetched, only type 2 details open the verify-coupon set dialog, with
                // their first size; other types open nothing.
                if (dishDetailMap.containsKey(intent.dishId)) {
                    val detail = dishDetailMap[intent.dishId]
                    if (detail?.type == 2) {
                        val sizeId = detail.sizeList[0].id
                        viewUiState = 
                            viewUiState.copy(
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
                        
                    }
                } else {
                    request(
                        { getDishDetailForVerifyCoupon(intent) },
                        { detail: DishDetailBean ->
                            if (detail.type == 2) {
                                viewUiState = 
                                    viewUiState.copy(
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
                                
                            }
                        },
                        { _: AppException -> },
                        true
                    )
                }
            }
            is GetDishDetailBeforeAddDish -> {
                // Uses the same cache as chooseDetailBeforeAddDish, but the size dialog gets a
                // second argument, false. A miss is handed to that method.
                if (dishDetailMap.containsKey(intent.dishId)) {
                    val detailInfo = dishDetailMap[intent.dishId]
                    viewUiState = viewUiState.copy(currentSelectDishDetail = detailInfo)
                    viewUiState = 
                        viewUiState.copy(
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
                    
                } else {
                    chooseDetailBeforeAddDish(intent.dishId, intent.mainSizeId)
                }
            }

            is PlusDish -> {
                // Cart row actions such as plus, pack and temp orders run their handlers in
                // separate coroutines.
                viewModelScope.launch {
                    handlePlusDish()
                }
            }

            is PackDish -> {
                viewModelScope.launch {
                    handlePackDish(intent)
                }
            }

            is WholePack -> {
                viewModelScope.launch {
                    handleWholePack()
                }
            }

            is SaveTempOrder -> {
                viewModelScope.launch {
                    handleSaveTempOrder()
                }
            }

            is GetTempOrder -> {
                viewModelScope.launch {
                    handleTempOrderList()
                }
            }

            is ToggleBatchMode -> {
                viewModelScope.launch {
                    handleToggleBatchModel()
                }
            }

            is ToggleBatchDishCheckState -> {
                viewModelScope.launch {
                    handleToggleBatchDishCheckState(intent)
                }
            }

            is ToggleAllBatchCheck -> {
                viewModelScope.launch {
                    handleToggleAllSelectedState()
                }
            }

            is HandleDishBarCodeScan -> {
                val content = intent.key
                // The key is looked up in the menu's barcode map first.
                val dishCode = dishListVM.viewUiState.barcodeMap[content]
                var sizeId = dishCode?.sizeId

                // Codes with no bound size go to BarcodeUtil.handleDishBarcode, whose callback
                // adds a weighed dish with cached weight and whose error callback shows a toast.
                if (sizeId.isNullOrEmpty()) {
                    BarcodeUtil.handleDishBarcode(content, { id, count, multiple ->
                        addDishWeigh(
                            sizeId = id,
                            flavorDetailIdList = arrayListOf(),
                            dishId = dishCode?.dishId ?: "",
                            count = count,
                            multiple = multiple,
                            dishMenuVM = dishListVM,
                            isNeedCacheWeight = true
                        )
                    }) { message ->
                        ToastManager.showToast(message)
                    }
                } else {
                    // type 0: a normal dish size bound to this barcode
                    if (dishCode?.type == 0) {
                        addDish(
                            sizeId = sizeId!!,
                            flavorDetailIdList = arrayListOf(),
                            dishId = dishCode.dishId ?: "",
                            dishMenuVM = dishListVM
                        )
                    }
                }
            }

            is ConfirmMustDished -> confirmMustDish()
            is DeleteTempOrder -> {
                viewModelScope.launch {
                    handleDeleteTempOrder(intent)
                }
            }

            is PopTempOrder -> {
                viewModelScope.launch {
                    handlePopTempOrder(intent)
                }
            }

            is UpdateAccumulateWeight -> viewUiState = 
                viewUiState.copy(accumulateWeight = intent.value)
            

            is SeparateDish -> {
                viewModelScope.launch {
                    handleSeparateDish()
                }
            }

            is DeleteDish -> {
                // deleteMust skips the necessity prompt entirely.
                if (intent.deleteMust) {
                    deleteDish()
                    return
                }
                val dish: OrderDishDetail?
                var itemName = "\u6b64\u83dc\u54c1\u4e3a\u5fc5\u70b9\u83dc\uff0c\u662f\u5426\u8981\u5220\u9664"
                // In batch mode any selected necessity dish triggers the prompt; otherwise only
                // the selected row is checked. Each case has its own fixed title.
                val alertNecessityDish: Boolean = if (viewUiState.batchState) {
                    itemName = "\u5220\u9664\u5305\u542b\u5fc5\u70b9\u83dc\uff0c\u662f\u5426\u8981\u5220\u9664"
                    dish = viewUiState.batchSelectedDishList?.firstOrNull { it.necessityFlag }
                    dish != null
                } else {
                    dish = viewUiState.currentSelectDish
                    dish?.necessityFlag == true
                }
                if (alertNecessityDish) {
                    viewUiState = 
                        viewUiState.copy(
                            dialogState = OrderMealDialogState.DeleteNecessityDishConfirmDialog(
                                title = itemName
                            )
                        )
                    
                } else {
                    viewModelScope.launch {
                        handleDeleteDish()
                    }
                }
            }

            is ReduceDish -> {
                viewModelScope.launch {
                    handleReduceDish()
                }
            }

            is RefundDish -> {
                viewModelScope.launch {
                    handleRefundDish(intent)
                }
            }

            is EditSizeAndFlavor -> {
                viewModelScope.launch {
                    handleEditSizeAndFlavor(intent)
                }
            }

            is EditSide -> {
                viewModelScope.launch {
                    handleEditSide(intent)
                }
            }

            is EditRemark -> {
                // SINGLE edits the row remark; any other type edits the whole-order remark.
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
                    handleDiscountDish(intent)
                }
            }

            is WholeOrderDiscountDish -> {
                viewModelScope.launch {
                    handleWholeOrderDiscountDish(intent)
                }
            }

            is CancelDiscount -> {
                viewModelScope.launch {
                    handleCancelDiscount()
                }
            }

            is OrderPay -> {
                // The dialog is closed before order creation is handed to orderDetailVM, with the
                // cart being paid (the quick tiles pay without the bill, which hands it over too):
                // the local strategy takes the order on it.
                dismissDialog()
                orderDetailVM.viewUiState = orderDetailVM.viewUiState.copy(currentShopCar = viewUiState.shoppingCar)
                intent.orderPayParams.also {
                    orderDetailVM.dispatch(OrderDetailViewIntent.CreateOrder(it))
                }
            }

            is SearchCreditCustomer -> queryOnCreditCustomers(intent.text)
            is SearchDepositCustomer -> queryDepositsList(intent.text)
            is GetDepositDetail -> getDepositDetail(intent.payId)
            is QueryRefundDepositTypeList -> getDepositRefundTypeList()
            is SwitchRightView -> {
                // Switching panels always closes the member pay view. Full orders with no
                // unordered rows also clear the selection.
                viewUiState = 
                    viewUiState.copy(rightViewState = intent.state, showMemberPayView = Pair(false, false))
                
                if (viewUiState.isFullOrder) {
                    val hasLocalDishes = viewUiState.shoppingCar?.dishList?.filter {
                        !it.alreadyOrderFlag
                    }
                    if (hasLocalDishes.isNullOrEmpty()) {
                        viewUiState = 
                            viewUiState.copy(shoppingCarDishSelectedIndex = null, currentSelectDish = null)
                        
                    }
                }
            }
            is SaveOperationDialogOffsetX -> viewUiState = 
                viewUiState.copy(operationDialogOffsetX = intent.offsetX)
            
            // 以下为会员
            is SearchMember -> {
                // Member search is refused while the screen is offline and
                // ShopCarUtil.mIsPayedOffline is set.
                if (viewUiState.offLineState.value && ShopCarUtil.mIsPayedOffline) {
                    ToastManager.showToast("\u5f53\u524d\u5904\u4e8e\u79bb\u7ebf\u6a21\u5f0f,\u6682\u4e0d\u652f\u6301\u5728\u7ebf\u652f\u4ed8,\u8bf7\u5148\u4f7f\u7528\u73b0\u91d1\u3001\u8bb0\u8d26\u5b8c\u6210\u672c\u8ba2\u5355")
                    return
                }
                findMembershipByLast4(phoneLast4 = intent.content, isQuickPay = intent.isQuickPay)
            }
            is SearchMemberChain -> {
                if (viewUiState.offLineState.value && ShopCarUtil.mIsPayedOffline) {
                    ToastManager.showToast("\u5f53\u524d\u5904\u4e8e\u79bb\u7ebf\u6a21\u5f0f,\u6682\u4e0d\u652f\u6301\u5728\u7ebf\u652f\u4ed8,\u8bf7\u5148\u4f7f\u7528\u73b0\u91d1\u3001\u8bb0\u8d26\u5b8c\u6210\u672c\u8ba2\u5355")
                    return
                }
                findMembershipByFuzzyText(fuzzyText = intent.content, isQuickPay = intent.isQuickPay)
            }
            is UpdateMemberAfterRecharge -> queryCurrentMemberInfo(
                memberPhone = intent.phone,
                membershipCardNo = intent.membershipCardNo
            )

            is MemberLogin -> {
                // An offline screen first syncs the cart through syncShopCarAfterHandleWipeZero
                // and logs in from its success callback.
                if (viewUiState.offLineState.value) {
                    syncShopCarAfterHandleWipeZero {
                        memberLogin(intent.memberInfo, isQuickPay = intent.isQuickPay)
                    }
                } else {
                    memberLogin(intent.memberInfo, isQuickPay = intent.isQuickPay)
                }
            }
            is MemberChainLogin -> {
                if (viewUiState.offLineState.value) {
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
                // Stores the points, then queries points info again with auto off.
                viewUiState = 
                    viewUiState.copy(
                        combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberUsePoints = intent.points)
                    )
                
                getMemberPointsInfo()
            }
            is UpdateOrderRemainAmountAfterMemberDiscount -> {
                // Stores the remaining amount, then queries points info again.
                viewUiState = 
                    viewUiState.copy(
                        combineMemberInfo = viewUiState.combineMemberInfo?.copy(remainAmountAfterMemberDiscount = intent.amount)
                    )
                
                getMemberPointsInfo()
            }
            is UpdateMemberCouponUseCount -> updateMemberCouponCount(intent.position, intent.allData, intent.queryType)
            is UpdateMemberRechargeAmount -> viewUiState = 
                viewUiState.copy(
                    combineMemberInfo = viewUiState.combineMemberInfo?.copy(memberRechargeAmount = intent.amount)
                )
            

            is ShowMemberPayView -> {
                // Fetches the order detail only when the panel is not already showing it.
                if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail) {
                    orderDetailVM.dispatch(OrderDetailViewIntent.FetchOrderDetail(
                        viewUiState.isFullOrder,
                        viewUiState.shopCarId ?: "",
                        viewUiState.shoppingCar,
                        false
                    ))
                }
                viewUiState = 
                    viewUiState.copy(showMemberPayView = Pair(intent.show, intent.directShowCoupon))
                
            }

            is QueryMemberPointsInfo -> getMemberPointsInfo(intent.auto)
            is QueryMemberActivities -> getMemberActivityList()
            is CancelMemberPoints -> cancelMemberPointsUse()
            is CancelMemberCoupon -> cancelMemberCoupon(intent.coupon)
            is MemberCouponUseConfirm -> {
                // The toast is only a notice: the coupons are still sent, and the pay view reopens
                // after success.
                if (viewUiState.containsOverAllActivity) {
                    ToastManager.showToast("\u4f18\u60e0\u6d3b\u52a8\u53d8\u66f4\uff0c\u8bf7\u91cd\u65b0\u8fdb\u884c\u201c\u6574\u5355\u6253\u6298/\u51cf\u514d\u201d\u64cd\u4f5c")
                }
                chooseMemberCoupon {
                    viewUiState = 
                        viewUiState.copy(
                            showMemberPayView = Pair(true, false)
                        )
                    
                }
            }
            is QueryMemberCoupon -> getMemberCouponList()
            is SaveOrderMealState -> {
                // Sets mode and cart id on both view models before the handler coroutine starts.
                viewUiState = 
                    viewUiState.copy(
                        isSettlementCancelState = intent.reversePayFlag,
                        isFullOrder = intent.isFullOrder,
                        shopCarId = intent.shopCarId,
                        tableState = intent.tableState,
                    )
                
                orderDetailVM.viewUiState = 
                    orderDetailVM.viewUiState.copy(
                        isSettleBack = intent.reversePayFlag,
                        isFullOrder = intent.isFullOrder,
                        shopCarId = intent.shopCarId ?: "",
                    )
                
                viewModelScope.launch {
                    handleSaveOrderMealState(intent)
                }
            }
            is ToggleMakeTicketFlag -> {
                // Each ticket flag is kept in this state and mirrored into orderDetailVM.
                viewUiState = 
                    viewUiState.copy(
                        combineFullOrderData = viewUiState.combineFullOrderData.copy(makeTicketPrintFlag = intent.checked)
                    )
                
                orderDetailVM.viewUiState = 
                    orderDetailVM.viewUiState.copy(makeTicketPrintFlag = intent.checked)
                
            }
            is ToggleCustomerTicketFlag -> {
                viewUiState = 
                    viewUiState.copy(
                        combineFullOrderData = viewUiState.combineFullOrderData.copy(customerTicketPrintFlag = intent.checked)
                    )
                
                orderDetailVM.viewUiState = 
                    orderDetailVM.viewUiState.copy(customerTicketPrintFlag = intent.checked)
                
            }
            is RefreshInitDishesCount -> {
                // Without a cart, the menu counts are not reset.
                val dish = viewUiState.shoppingCar
                dish?.also {
                    dishListVM.dispatch(DishMenuViewIntent.InitDishesCount(dishList = it.dishList))
                }
            }
            is UpdateDishSearchKey -> {
                dishListVM.viewUiState = 
                    dishListVM.viewUiState.copy(dishSearchKey = intent.key)
                
            }
            is PlacePreOrder -> placePreOrder(intent.exitFlag)
            is PrintAdvanceStatements -> printAdvanceStatement()
            is PrintMakeTicket -> reprintMakeTicket()
            is PrintCustomerTicket -> reprintCustomerTicket()
            is ToggleUseServiceFeeSetting -> openOrCloseServiceFee(intent.use)
            is FetchMustDishes -> getMustDishList(viewUiState.shopCarId ?: "")
            is UpdateShoppingCarSelectedDishIndex -> {
                // Top-level selection clears the parent row.
                viewUiState = 
                    viewUiState.copy(
                        shoppingCarDishSelectedIndex = Pair(intent.index, null),
                        currentSelectDish = intent.dish,
                        currentSelectParentDish = null,
                    )
                
                autoFetchDishDetail(intent.dish.dishId, intent.dish)
            }

            is UpdateShoppingCarSelectedChildDishIndex -> {
                // A child selection keeps the parent index and the child index in the pair; a null
                // index clears the pair.
                viewUiState = 
                    viewUiState.copy(
                        shoppingCarDishSelectedIndex = intent.index?.let { Pair(it, intent.childIndex) },
                        currentSelectDish = intent.childDish,
                        currentSelectParentDish = intent.dish,
                    )
                
                // The parent row, not the child, is passed, so the parent decides whether the
                // temp-dish skip applies.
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
            is ToggleMustDishConfirmEnabledState -> viewUiState = 
                viewUiState.copy(
                    combineFullOrderData = viewUiState.combineFullOrderData.copy(mustDishConfirmEnabled = intent.enabled)
                )
            
            is DishesAllocate -> allocateTableDish(intent.allocationList)
            is ShareTable -> {
                shareTable(intent.customerNum, intent.memberPhone)
            }
            is OpenTableSearchMember -> findMemberInOpenTableDialog(intent.content)
            is FetchMemberInfo -> {
                // An empty card number sends queryCurrentMemberInfo down the phone lookup path.
                val memberPhone = viewUiState.shoppingCar?.memberPhone
                if (!memberPhone.isNullOrEmpty()) {
                    val membershipCardNo = ""
                    queryCurrentMemberInfo(
                        memberPhone = memberPhone,
                        membershipCardNo = membershipCardNo
                    )
                }
            }
            is ClearOpenTableMemberCache -> {
                viewUiState = viewUiState.copy(openTableSearchMemberResultList = null)
            }

            is OrderMealViewIntent.SwitchOfflineMode -> {
                viewUiState = 
                    viewUiState.apply {
                        // Sets the Compose state in place; the init collector switches
                        // dataStrategy.
                        offLineState.value = intent.offlineState
                    }
                
            }
            is OrderMealViewIntent.SyncLocalShopCar -> {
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
                // Saves or syncs the offline cart before telling the global state that the
                // ordering page is closing.
                checkOfflineStateAndSaveShopCar()
                GlobalStateManager.state.exitOrderingPage()
            }
            else -> {}
        }
    }

    /**
     * 库存预警提示
     */
    internal fun tipStockWarnText(list: List<StockWarnBean>) {
        // One toast lists a line per warning: dish name, size name and stock text, separated by
        // spaces.
        if (list.isEmpty()) {
            return
        }
        val tip = StringBuilder()
        for (stockWarnBean in list) {
            tip.append(stockWarnBean.dishName).append(" ").append(stockWarnBean.sizeName).append(" ").append(stockWarnBean.stockCountString()).append("\n")
        }
        ToastManager.showToast(tip.toString())
    }

    /**
     * 免单前检查
     */
    internal fun preCheckFreeOrder() {
        // An activity, an overall reduction or discount, a manual discount or reduction, a gift
        // total or the zero flag needs the server conflict check; otherwise the confirm dialog
        // opens directly. A null cart does nothing.
        viewUiState.shoppingCar?.let {
            if (!it.activityId.isNullOrEmpty()
                || it.overallActivityType == OverallActivityEnum.REDUCTION.type
                || it.overallActivityType == OverallActivityEnum.DISCOUNT.type
                || it.manualDiscountSalePriceSum != null
                || it.manualReduceSalePriceSum != null
                || it.giveSalePriceSum != null || it.zeroFlag) {
                freeOrderCheck()
            } else {
                viewUiState = viewUiState.copy(
                    dialogState = OrderMealDialogState.FreeOrderConfirmDialog)
            }
        }
    }

    /**
     * Only the deposit search dialog is gated: the deposit setting must be on, and no deposit
     * payment may exist yet.
     */
    internal fun preCheckBeforeOpenDialog(dialogState: OrderMealDialogState): Boolean {
        if (dialogState !is OrderMealDialogState.DepositSearchDialog) return true
        if (UserManager.getBaseSetting()?.checkDeposit != true) {
            ToastManager.showToast("请在手机App端经营参数设置打开订金业务后再使用。")
            return false
        }
        if (orderDetailVM.viewUiState.orderDetail.hasDepositPay()) {
            ToastManager.showToast("您已经有一笔订金支付，请撤销后再使用订金。")
            return false
        }
        return true
    }

    /**
     * After cancelling, the order detail, the member info and the fast cart are refreshed in that
     * order.
     */
    internal fun cancelMemberCoupon(coupon: MarketingCouponBean) {
        request(
            {
                ApiManger.INSTANCE.baseApiService.cancelMemberCoupon(
                    RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("couponId", coupon.couponId)
                        .build()
                )
            },
            {
                updateOrderDetailIfNeed()
                if(!viewUiState.shoppingCar?.memberPhone.isNullOrBlank()) {
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!)
                }
                getFastShoppingCar(viewUiState.shopCarId ?: "")
            },
            {
               cancelMemberCouponError(it)
            },
            isShowDialog = true
        )
    }

    internal fun cancelMemberPointsUse() {
        // Full orders send shopCarId as ordId; quick orders send the order detail's ordId.
        fsLogger.debug("orderDetailVM.viewUiState.orderDetail.ordId = ${orderDetailVM.viewUiState.orderDetail.ordId}")
        request(
            {
                ApiManger.INSTANCE.baseApiService.pointsRevokePay(
                    RequestBodyBuilder()
                        .put(
                            "ordId",
                            if (viewUiState.isFullOrder) viewUiState.shopCarId ?:"" else orderDetailVM.viewUiState.orderDetail.ordId ?:""
                        )
                        .build()
                )
            }, {
                updateOrderDetailIfNeed()
                if (!viewUiState.shoppingCar?.memberPhone.isNullOrBlank()) {
                    queryCurrentMemberInfo(viewUiState.shoppingCar?.memberPhone!!)
                    // Sets the local points to 0.0 before querying points info again.
                    viewUiState = 
                        viewUiState.copy(
                            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                                memberUsePoints = 0.0
                            )
                        )
                    
                    getMemberPointsInfo()
                }
                // The fast cart is fetched again by order id, and only when an order id exists.
                orderDetailVM.viewUiState.orderDetail.ordId?.let {
                    getFastShoppingCar(it)
                }
                ToastManager.showToast("撤销成功")
            },
            { cancelMemberPointsUseError(it) },
            isShowDialog = true
        )
    }

    internal fun offlineDishStockAndClearancePreCheck(dishId:String,sizeId:String,addCount:Int,
                                                     mutableSelectedMealSetChildList:ArrayList<SelectedMealSet> = arrayListOf(),
                                                     editCount:Int = 0,isEdit:Boolean = false):String? {
        // 离线时预先检查菜品及套餐子菜品的估清/库存数量，不足时返回菜品名称，否则返回 null

        if (!viewUiState.offLineState.value) return null


        //主需要去拦截含有估清的菜
        val selectedTypeIndex =
            dishListVM.viewUiState.selectedTypeIndex.value
        // menuDishMap gives the dish's position in the selected menu type; a dish missing from the
        // map skips every check.
        val index = dishListVM.menuDishMap[dishId] // 获取正确的 dish
        // 获取 dish
        val dish = index?.let { dishListVM.viewUiState.menuTypeList[selectedTypeIndex].dishInfoList[it] }


        val currentShopCarDish = viewUiState.currentSelectDish

        if (dish != null) {
            // Weighed dishes sum cart counts over all sizes of the dish; other dishes sum the rows
            // with the same sizeId.
            val shopCarDishCount = if (dish.weighDishFlag) {
                viewUiState.shoppingCar?.dishList?.filter { it.dishId == dishId }
                    ?.sumOf { it.count } ?: 0
            } else {
                viewUiState.shoppingCar?.dishList?.filter { it.sizeId == sizeId }
                    ?.sumOf { it.count } ?: 0
            }

            //判断当前所选菜品的估清数量：无限估清与 stockNum 比较，临时估清与剩余估清数量比较

            if (!isEdit){
                // stockFlag is checked before openStockFlag. Example: stockNum 5 with 3 in the
                // cart fails when adding 3 (6 > 5) and passes when adding 2.
                when {
                    dish.stockFlag -> {
                        // 无限估清
                        if ((addCount + shopCarDishCount) > (dish.stockNum ?: 0)) {
                            return dish.dishName
                        }
                    }

                    dish.openStockFlag == true -> {
                        // 开启临时估清
                        if ((addCount + shopCarDishCount) > (dish.remainStockNum ?: 0)) {
                            return dish.dishName
                        }
                    }
                }
            }else{
                //菜品的修改数量，只需要判断 （1）购物车已存在菜品剩余的 （2）新加上数量 是否足够

                if (currentShopCarDish != null) {
                    // Edit mode checks only the increase. Example: a row of 2 edited to 6 gives
                    // diff 4; with stockNum 10 and 8 in the cart the remainder is 2, so the name
                    // is returned.
                    val diff = editCount - (currentShopCarDish.count)
                    val remainCount: Int? = when {
                        dish.stockFlag && dish.stockNum != null -> {
                            (dish.stockNum ?: 0) - shopCarDishCount
                        }

                        dish.openStockFlag == true && dish.remainStockNum != null -> {
                            (dish.remainStockNum ?: 0) - shopCarDishCount
                        }

                        else -> null
                    }
                    if (remainCount != null && diff > remainCount) {
                        return dish.dishName
                    }
                }
            }

            //菜品是套餐的情况要拦截并且返回套餐中存在的估清菜品
            when (dish.type) {
                // A fixed set multiplies each child's count by addCount and adds the first
                // matching cart row. Example: child count 2, addCount 3 and 1 in the cart need 7,
                // which fails against a sell-out count of 6.
                1 -> {

                    dish.mealSetInfoList?.forEach { mealSetDish ->
                        //在售罄列表中同时满足dishId 和 sizeId都一样的情况才信任这个deal中的估清数量
                        //否则的话依旧按照库存中的数量进行计算
                        val findEd =
                            dishListVM.viewUiState.sellOutList.find { it.dishId == mealSetDish.dishId?.toString() && it.sizeId == mealSetDish.sizeId?.toString() }

                        if (findEd != null) {
                            // A sell-out entry takes precedence; inventory is only read when no
                            // sell-out entry matches.
                            val shopCarMSDishCount =
                                viewUiState.shoppingCar?.dishList?.find {
                                    it.dishId == mealSetDish.dishId.toString()
                                    && it.sizeId == mealSetDish.sizeId.toString()
                                }?.count ?: 0

                            //购物车中对应的套餐子菜品数量加上想点的数量超过售罄表中的数量时，估清量不够
                            if (shopCarMSDishCount + (mealSetDish.count ?: 0) * addCount > findEd.sellOutCount) {
                                return dish.dishName + "中的" + mealSetDish.dishName
                            }
                        }else{
                            val findInv =
                                dishListVM.viewUiState.inventoryList.find { it.dishId == mealSetDish.dishId?.toString() && it.sizeId == mealSetDish.sizeId?.toString() }

                            if (findInv != null) {
                                val shopCarMSDishCount =
                                    viewUiState.shoppingCar?.dishList?.find {
                                        it.dishId == mealSetDish.dishId.toString()
                                        && it.sizeId == mealSetDish.sizeId.toString()
                                    }?.count ?: 0

                                //购物车中对应的套餐子菜品数量加上想点的数量超过库存数量时，库存不够
                                if (shopCarMSDishCount + (mealSetDish.count ?: 0) * addCount > findInv.numbers) {
                                    return dish.dishName + "中的" + mealSetDish.dishName
                                }
                            }
                        }
                    }

                }

                // A selectable set checks the chosen children passed in, using each child's own
                // count without multiplying by addCount.
                2 -> {
                    val selectedMealSetChildList = mutableSelectedMealSetChildList

                    selectedMealSetChildList.forEach { mealSetDish ->
                        //在售罄列表中同时满足dishId 和 sizeId都一样的情况才信任这个deal中的估清数量
                        //否则的话依旧按照库存中的数量进行计算
                        val findEd =
                            dishListVM.viewUiState.sellOutList.find { it.dishId == mealSetDish.dishId && it.sizeId == mealSetDish.sizeId }

                        if (findEd != null) {
                            val shopCarMSDishCount =
                                viewUiState.shoppingCar?.dishList?.find {
                                    it.dishId == mealSetDish.dishId
                                            && it.sizeId == mealSetDish.sizeId
                                }?.count ?: 0

                            //购物车中对应的套餐子菜品数量加上想点的数量超过售罄表中的数量时，估清量不够
                            if (shopCarMSDishCount + mealSetDish.count > findEd.sellOutCount) {
                                return dish.dishName + "中的" + mealSetDish.dishName
                            }
                        }else{
                            val findInv =
                                dishListVM.viewUiState.inventoryList.find { it.dishId == mealSetDish.dishId && it.sizeId == mealSetDish.sizeId }

                            if (findInv != null) {
                                val shopCarMSDishCount =
                                    viewUiState.shoppingCar?.dishList?.find {
                                        it.dishId == mealSetDish.dishId
                                                && it.sizeId == mealSetDish.sizeId
                                    }?.count ?: 0

                                //购物车中对应的套餐子菜品数量加上想点的数量超过库存数量时，库存不够
                                if (shopCarMSDishCount + mealSetDish.count > findInv.numbers) {
                                    return dish.dishName + "中的" + mealSetDish.dishName
                                }
                            }
                        }
                    }

                }
            }
        }

        // null means online, dish not found, or no shortage.
        return null
    }

    init {

        // 根据离线状态切换数据策略
        viewModelScope.launch {
            // snapshotFlow emits the current offline value first and then each change, so the
            // strategy is set right away and follows every later switch for the scope's lifetime.
            // The collector also hands the switch to the dish menu and order detail view models.
            offlineStateFlow.collect(OfflineStateCollector(this@OrderMealViewModel))
        }
    }

    /**
     * Offline only. A cart with a member is synced and a forced online switch is flagged; an
     * overall activity or an online payment flags it too.
     */
    internal fun checkOfflineStateAndSaveShopCar() {
        if (viewUiState.offLineState.value) {
            val shoppingCar = viewUiState.shoppingCar
            if (shoppingCar?.memberPhone.isNullOrBlank().not()) {
                syncLocalFastShopCar()
                ShopCarUtil.setForceSwitchOnline(true)
            }
            // 混合支付会强制转线上
            val hasOnlinePay = orderDetailVM.viewUiState.orderDetail.hasOnlinePay()
            if (viewUiState.containsOverAllActivity || hasOnlinePay) {
                ShopCarUtil.setForceSwitchOnline(true)
            }
            viewUiState.shoppingCar?.let {
                // Reads the cart again inside the IO coroutine and saves it locally.
                viewModelScope.launch(Dispatchers.IO) {
                    viewUiState.shoppingCar?.let {
                        ShopCarUtil.saveCurrentFastShopCar(it)
                    }
                }
            }
        }
    }

    /**
     * 同步购物车到后台, 有抹零时先处理抹零
     */
    internal fun syncShoppCarAndOrderPay(syncSuccess: () -> Unit = {}) {
        // Only quick orders that have a cart are synced.
        if (viewUiState.shoppingCar == null || viewUiState.isFullOrder) return

        // Going online here lets the init collector select the online strategy before the upload.
        viewUiState.offLineState.value = false

        // The local order key is kept for deletion and removed from the cart, and every row is
        // marked not yet ordered, before the upload.
        val orderId = viewUiState.shoppingCar?.orderPriKey
        viewUiState.shoppingCar?.orderPriKey = null
        viewUiState.shoppingCar?.dishList?.forEach { it.alreadyOrderFlag = false }

        val wipeZeroFlag = viewUiState.shoppingCar?.zeroFlag ?: false
        val wipeZeroAmount = viewUiState.shoppingCar?.zeroAmount ?: 0
        // The cart is uploaded; the local order is deleted after the upload, then a wiped-zero cart
        // gets the wipe sent again before payment, otherwise payment follows at once.
        val upload = {
            request(
                {
                    val body = RequestBodyBuilder()
                        .put("shopCarId", viewUiState.shopCarId ?: "")
                        .put("syncShoppingCar", viewUiState.copyShopCar)
                        .build()
                    ApiManger.INSTANCE.baseApiService.syncShoppingCar(body)
                },
                { shoppingCar ->
                    viewModelScope.launch {
                        deleteLocalOrderAfterPay(orderId)
                        if (wipeZeroFlag) {
                            syncShoppCarAndOrderPaySuccess(this@OrderMealViewModel, wipeZeroAmount, syncSuccess)
                        } else {
                            updateShoppingCarAndSync(this@OrderMealViewModel, shoppingCar, syncSuccess)
                        }
                    }
                },
                { ToastManager.showToast(it.errorMsg) },
                true
            )
        }
        // 抹零
        if (wipeZeroFlag) {
            // The flag goes back offline while the wipe is sent again; WipeZero's callback then
            // runs the upload.
            viewUiState.offLineState.value = true
            orderDetailVM.dispatch(OrderDetailViewIntent.WipeZero(false, 0) { upload() })
        } else {
            upload()
        }
    }


    /**
     * 清除活动后更新购物车，有会员时重新拉取会员活动和优惠券
     *
     * @param shoppingCar 最新的购物车
     */
    internal fun onActivityCleared(shoppingCar: ShoppingCar) {
        // Auto selection is marked finished and the selected id blanked, so nothing is
        // auto-selected until an empty cart re-arms it.
        updateShoppingCar(shoppingCar, uiStateOperation = { with(it) {
            autoSelectActivityFinished = true
            currentSelectedActivityId = ""
            shoppingCar.memberPhone?.let {
                if (!it.isNullOrBlank()) {
                    getMemberActivityList()
                    getMemberCouponList()
                }
            }
        } })
    }

    /**
     * 挂账客户查询完成，有结果时弹出选择框，无结果时提示
     *
     * @param customerList 客户列表
     */
    internal fun onCreditCustomersLoaded(customerList: ArrayList<OnCreditCustomer>?) {
        // A non-null empty list still opens the dialog, and the toast shows as well.
        customerList?.apply {
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.OnCreditSearchDialog(this)
            )
        }
        if (customerList.isNullOrEmpty()) ToastManager.showToast("未查询到对应的手机号或姓名")
    }

    /**
     * With no conflicting discounts the confirm dialog opens; otherwise the conflict dialog lists
     * them.
     */
    internal val onFreeOrderCheckSuccess: (viewModel: OrderMealViewModel, FreeOrderConflictBean) -> Unit = { viewModel, it ->

        viewModel.viewUiState = if (it.discountInfoList.isNullOrEmpty()) viewModel.viewUiState.copy(
            dialogState = OrderMealDialogState.FreeOrderConfirmDialog
        ) else
            viewModel.viewUiState.copy(
                dialogState = OrderMealDialogState.FreeOrderConflictDialog(
                    data = it.discountInfoList ?: arrayListOf()
                )
            )
    }

    /**
     * 免单确认成功：非整单时刷新本桌购物车，整单时带着桌台状态返回，需要时提交打印任务
     *
     * @param it 免单确认结果
     */
    internal fun onFreeOrderConfirmed(confirmBean: FreeOrderConfirmBean) {
        // Quick orders reset the fast cart. Offline, the order is synced through orderDetailVM;
        // online, the flag is set from the local data mode unless a forced online switch is
        // pending.
        if (viewUiState.isFullOrder.not()) {//本桌点
            ShopCarUtil.resetFastShopCarState()
            if (viewUiState.offLineState.value == true) {//当前是离线的话，直接同步数据
                orderDetailVM
                    .dispatch(OrderDetailViewIntent.SyncCurrentOrder)
            } else {
                viewUiState.offLineState.value =
                    ShopCarUtil.checkLocalDataMode() && !ShopCarUtil.forceSwitchOnline
            }
            getFastShoppingCar()
            clearUICache()
            ToastManager.showToast("收款成功！菜品已经下单到厨房")
        } else {
            // Full orders go back with a table state chosen by autoCleanTableSwitch and a zero
            // amount.
            FSNavigatorManager.navigator.goBackWith(
                TableStateEvent(
                    tableState = if (UserManager.baseSetting?.autoCleanTableSwitch == true) 0 else 3,
                    shopCarId = viewUiState.shopCarId ?: "",
                    amount = 0,
                    customerCount = viewUiState.combineFullOrderData.humanCount ?: 0
                )
            )
        }
        // Re-arms auto activity selection on the live state for the next order.
        viewUiState.autoSelectActivityFinished = false
        // The printer ids are converted to strings and queued only when shouldPrint is true.
        if (confirmBean.shouldPrint()) PrintTaskManager.getInstance().addTasks(confirmBean.printerTaskIds!!.map { id ->
            id.toString()
        })
    }

    /**
     * Drops member data and the pay view, shows the order detail when rows remain, and flags a
     * forced online switch.
     */
    internal val onMemberLogoutSuccess: (viewModel: OrderMealViewModel, shoppingcar: ShoppingCar) -> Unit = { viewModel, shoppingcar ->
        viewModel.updateShoppingCar(shoppingcar, uiStateOperation = { orderMealViewState ->
            orderMealViewState.combineMemberInfo = null
            orderMealViewState.dialogState = OrderMealDialogState.Dismiss
            orderMealViewState.showMemberPayView = false to false
            orderMealViewState.rightViewState =
                if (shoppingcar.dishList.isNotEmpty()) OrderMealRightViewState.ShowOrderDetail else OrderMealRightViewState.AddDish
        })
        ShopCarUtil.setForceSwitchOnline(true)
    }

    /**
     * 整单活动取消后更新购物车
     *
     * @param shoppingCar ShoppingCar 最新的购物车
     */
    internal fun onOverallActivityCancelled(shoppingCar: ShoppingCar) {
        // Clearing containsOverAllActivity stops the coupon notice and the forced switch online in
        // the offline save check.
        updateShoppingCar(shoppingCar, uiStateOperation = { with(it) {
            containsOverAllActivity = false
        } })
    }

    /**
     * 整单活动选中后更新购物车，并在未显示订单详情时拉取订单详情
     *
     * @param shoppingCar ShoppingCar 最新的购物车
     */
    internal fun onOverallActivitySelected(shoppingCar: ShoppingCar) {
        // Sets the flag with the dialog closed, then fetches the order detail if the panel is not
        // showing it.
        updateShoppingCar(shoppingCar, uiStateOperation = { with(it) {
            containsOverAllActivity = true
            dialogState = OrderMealDialogState.Dismiss
        } })
        if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail) {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    viewUiState.isFullOrder,
                    viewUiState.shopCarId ?: "",
                    viewUiState.shoppingCar, false
                )
            )
        }
    }

    /**
     * 整单活动试算完成，弹出整单优惠操作框
     *
     * @param trialOverall 试算结果
     */
    internal fun onTrialOverallActivitySelected(trialOverall: TrialOverallInfo) {
        // Opens the operation dialog with a string type id, and stores the calculated result for
        // it in the same copy.
        viewUiState = viewUiState.copy(
            dialogState = OrderMealDialogState.MealOperationDialog("OPERATION_SPECIAL_TYPE_WHOLE_ORDER_DISCOUNT"),
            trialOverallInfo = trialOverall
        )
    }

    /** 当前会员明细 - 成功 */
    internal fun onCurrentMemberDetailLoaded(memberChainShipDetail: MemberChainShipDetail) {
        // The card detail is converted to MemberInfo and becomes both the stored member and the
        // global current member.
        val currentMemberInfo = memberChainShipDetail.toMemberInfo()

        viewUiState = viewUiState.copy(
            combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                rechargeAvailable = currentMemberInfo.rechargeCardAvailable, //可用余额
                memberInfo = currentMemberInfo, //会员信息
            )
                ?: CombineMemberDataBean(
                    rechargeAvailable = currentMemberInfo.rechargeCardAvailable,
                    memberInfo = currentMemberInfo,
                )
        )
        GlobalStateManager.state.setCurrentMember(currentMemberInfo)
        val usePwd = viewUiState.combineMemberInfo?.usePwd
        // A null usePwd means the password flag has not been loaded for this member data, so it is
        // queried.
        if (usePwd == null) {
            queryMemberUsePwd(currentMemberInfo)
        }
    }

    /** 当前会员列表 - 成功 */
    internal fun onCurrentMemberListLoaded(memberInfoListRsp: MemberInfoListRsp?) {
        // A null or empty result changes nothing; several matches are ignored.
        if (null == memberInfoListRsp) return
        val currentMemberList = memberInfoListRsp.membershipInfos
        if (currentMemberList.isNullOrEmpty()) return
        // 只有一个会员时才直接设为当前会员
        if (currentMemberList.size == 1) {
            val memberInfo = currentMemberList[0]
            // 更新当前会员信息
            viewUiState = viewUiState.copy(
                combineMemberInfo = viewUiState.combineMemberInfo?.copy(
                    rechargeAvailable = memberInfo.rechargeCardAvailable, //可用余额
                    memberInfo = memberInfo, //会员信息
                )
                    ?: CombineMemberDataBean(
                        rechargeAvailable = memberInfo.rechargeCardAvailable,
                        memberInfo = memberInfo,
                    )
            )
            GlobalStateManager.state.setCurrentMember(memberInfo)
            val usePwd = viewUiState.combineMemberInfo?.usePwd
            if (usePwd == null) {
                queryMemberUsePwd(memberInfo)
            }
        }
    }

    /** 会员模糊查询 - 成功 */
    internal fun onFuzzyMembershipFound(
        dialog: Boolean,
        memberFuzzyListRsp: MemberChainInfoListRsp
    ) {
        // An empty list shows a toast; otherwise the select dialog opens through ShowDialog.
        val memberList = memberFuzzyListRsp.rows
        if (memberList.isNullOrEmpty()) {
            ToastManager.showToast("无会员信息")
            return
        }
        dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.MemberChainSelectDialog(
                    memberList = memberList, isQuickPay = dialog
                )
            )
        )
    }

    /**
     * A null response and an empty list both store an empty list. null is left for the cleared
     * state set by ClearOpenTableMemberCache.
     */
    internal fun onMemberInfoLoaded(rsp: MemberInfoListRsp?) {
        if (rsp == null) {
            viewUiState = viewUiState.copy(openTableSearchMemberResultList = ArrayList())
        } else {
            val memberInfoList = rsp.membershipInfos
            if (memberInfoList.isNullOrEmpty()) {
                viewUiState = viewUiState.copy(openTableSearchMemberResultList = ArrayList())
            } else {
                viewUiState = viewUiState.copy(openTableSearchMemberResultList = memberInfoList)
            }
        }
    }

    /** 会员登录 QRCODE-查询卡列表 - 成功 */
    internal fun onMemberLoginShoppingCar(
        currentMemberInfo: MemberInfo,
        quickPay: Boolean,
        shoppingCar: ShoppingCar,
    ) {
        // it is the live state object, so queryMemberUsePwd inside already sees the new member
        // bean, whose usePwd starts null. Quick pay opens the pay view and fetches the order
        // detail if it is not shown.
        updateShoppingCar(
            shoppingCar = shoppingCar,
            //更新会员鉴权相关信息
            uiStateOperation = {
                it.dialogState = OrderMealDialogState.Dismiss
                //会员相关信息更新
                it.combineMemberInfo = CombineMemberDataBean(
                    rechargeAvailable = currentMemberInfo.rechargeCardAvailable, //可用余额
                    memberInfo = currentMemberInfo, //会员信息
                )
                queryMemberUsePwd(currentMemberInfo)
                getMemberActivityList()
                if (quickPay) {
                    //更新支付视图会员信息
                    it.showMemberPayView = Pair(true, false)
                    if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail) {
                        orderDetailVM.dispatch(
                            OrderDetailViewIntent.FetchOrderDetail(
                                isFullOrder = viewUiState.isFullOrder,
                                shopCarId = viewUiState.shopCarId ?: "",
                                shoppingCar = viewUiState.shoppingCar,
                                needRefreshShoppingCar = false
                            )
                        )
                    }
                }
            }
        )
        // 登录之后会员优惠券相关信息更新
        getMemberCouponList()
    }

    /** 会员查询详情 - 成功 */
    internal fun onMembershipDetailLoaded(
        shoppingCar: ShoppingCar,
        isQuickPay: Boolean, //是否快速支付（确认后立刻去结算）
        memberCHainShipDetail: MemberChainShipDetail
    ) {
        // The card detail is converted and handled like a phone login on the given cart.
        onMemberLoginShoppingCar(memberCHainShipDetail.toMemberInfo(), isQuickPay, shoppingCar)
    }

    internal fun giveDishError(count: Int, remarkList: ArrayList<RemarkInfo>?, inputRemark: String, e: AppException) {
        // Only errCode 1 opens the conflict dialog; any other failure is dropped.
        if (e.errCode == 1) {
            viewUiState = viewUiState.copy(
                dialogState = OrderMealDialogState.GiveDishConflictDialog(e.errorMsg, count, remarkList, inputRemark)
            )
        }
    }

    internal fun giveDishSuccess(giveFlag: Boolean, shoppingCar: ShoppingCar) {
        // Edits saleTypeList on the selected row before the cart update. Example: giving turns [1]
        // into [1, 4], [1, 4] stays as it is, and ungiving removes 4.
        viewUiState.let { state ->
            // sale type 4 marks a dish as given away
            if (giveFlag) {
                val newSaleList = mutableListOf<Int>()
                if (state.currentSelectDish?.saleTypeList == null) {
                    newSaleList.add(4)
                } else {
                    newSaleList.addAll(state.currentSelectDish?.saleTypeList!!)
                    if (!state.currentSelectDish?.saleTypeList!!.contains(4)) {
                        newSaleList.add(4)
                    }
                }
                state.currentSelectDish?.saleTypeList = ArrayList(newSaleList)
            } else {
                state.currentSelectDish?.let { dish ->
                    if (dish.saleTypeList != null && dish.saleTypeList!!.contains(4)) {
                        state.currentSelectDish?.saleTypeList!!.remove(4)
                    }
                }
            }
        }
        updateShoppingCar(shoppingCar, uiStateOperation = { it.dialogState = OrderMealDialogState.Dismiss })
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
        updateOrderDetailIfNeed()
    }

    /**
     * 取消菜品减免
     * @param it ShoppingCar
     */
    internal fun onCancelDiscountCar(shoppingCar: ShoppingCar) {
        updateShoppingCar(shoppingCar) { state -> state.dialogState = OrderMealDialogState.Dismiss }
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
    }

    internal fun refundDishSuccess(isRefundDish: Boolean, count: Int?, shoppingCar: ShoppingCar) {
        // Closes the dialog with the new cart, leaves batch mode, and refreshes the order detail.
        updateShoppingCar(shoppingCar) { state -> state.dialogState = OrderMealDialogState.Dismiss }
        if (viewUiState.batchState) {
            toggleBatchModel()
        }
        updateOrderDetailIfNeed()
        // The row is read after the cart update, so it is the one updateShoppingCar reselected. A
        // null count falls back to that row's count, then 1. isRefundDish true lowers the menu
        // count; false raises it.
        viewUiState.currentSelectDish?.dishId?.let {
            if (isRefundDish) {
                dishListVM.dispatch(
                    DishMenuViewIntent.ReduceDishAndRefreshCountById(
                        count ?: viewUiState.currentSelectDish?.count ?: 1,
                        it
                    )
                )
            } else {
                dishListVM.dispatch(
                    DishMenuViewIntent.AddDishAndRefreshCountById(
                        count ?: viewUiState.currentSelectDish?.count ?: 1,
                        it
                    )
                )
            }
        }
    }

    /**
     * 选中活动后更新购物车，有会员时重新拉取会员活动和优惠券，并在未显示订单详情时拉取订单详情
     *
     * @param isAutoSelect 是否为自动选中
     * @param activityId 活动 id
     * @param shoppingCar 最新的购物车
     */
    internal fun onActivitySelected(isAutoSelect: Boolean, activityId: String, shoppingCar: ShoppingCar) {
        // A member phone triggers new activity and coupon lists; the order detail is fetched if
        // the panel is not showing it.
        updateShoppingCar(shoppingCar, uiStateOperation = { with(it) {
            if (isAutoSelect) autoSelectActivityFinished = true
            currentSelectedActivityId = activityId
            shoppingCar.memberPhone?.let {
                if (!it.isNullOrBlank()) {
                    getMemberActivityList()
                    getMemberCouponList()
                }
            }
        } })
        if (viewUiState.rightViewState != OrderMealRightViewState.ShowOrderDetail) {
            orderDetailVM.dispatch(
                OrderDetailViewIntent.FetchOrderDetail(
                    viewUiState.isFullOrder,
                    viewUiState.shopCarId ?: "",
                    viewUiState.shoppingCar, false
                )
            )
        }
    }

    /**
     * 菜品减免失败
     * @param it AppException
     */
    internal fun onDiscountReduceError(type: Int, price: Long, e: AppException) {
        // Only errCode 1 opens the conflict dialog, carrying type and price.
        if (e.errCode == 1) {
            viewUiState = 
                viewUiState.copy(
                    dialogState = OrderMealDialogState.DiscountAndReductionConflictDialog(
                        e.errorMsg,
                        type,
                        price
                    )
                )
            
        }
    }



    internal fun onMustDishListLoaded(rsp: MustDishListRsp) {
        // Full orders reload the cart when the fixed dishes have not been added yet.
        if (viewUiState.isFullOrder) {
            if (!rsp.alreadSelectFixedDishAddFlag) {
                getFullShoppingCar(viewUiState.shopCarId ?: "")
            }
        }
        // Pending must-order dishes of either kind switch the panel to the must-dish view and
        // store the response.
        if (!(rsp.cashierDishsByEveryOne.isEmpty() && rsp.cashierDishsByTableOnlyOne.isEmpty()) && !rsp.alreadSelectNcessityDishFlag) {
            viewUiState = viewUiState.copy(rightViewState = OrderMealRightViewState.ShowFullOrderMustDishesView)
            viewUiState = viewUiState.copy(
                combineFullOrderData = viewUiState.combineFullOrderData.copy(mustDishData = rsp),
            )
        }
    }

    internal fun onPlacePreOrderResult(exitFlag: Boolean, detail: OrderDetail) {
        // exitFlag leaves with the order amount; otherwise the cart is reloaded and the order
        // detail shown with the returned detail.
        if (exitFlag) {
            FSNavigatorManager.navigator.goBackWith(
                TableStateEvent(2, viewUiState.shopCarId ?: "", detail.amount ?: 0, viewUiState.combineFullOrderData?.humanCount ?: 0)
            )
        } else {
            val shopCarId = viewUiState.shopCarId ?: ""
            getFullShoppingCar(shopCarId)
            viewUiState = viewUiState.copy(
                rightViewState = OrderMealRightViewState.ShowOrderDetail,
            )
            orderDetailVM.viewUiState = orderDetailVM.viewUiState.copy(orderDetail = detail)
        }
    }


    /**
     * Private helpers. Their edit-price logic matches editPriceSuccess, without the order detail
     * refresh.
     */
    companion object {
            private const val TAG = "OrderMealViewModel"

            //修改菜品价格
            private fun onEditPriceSuccess(
                viewModel: OrderMealViewModel,
                shoppingCar: ShoppingCar,
            ) {
                // Reselects the edited dish by dishId and sizeId only if a row was selected, then
                // closes the dialog.
                viewModel.updateShoppingCar(shoppingCar, {
    
                }, {
                    if (it.currentSelectDish != null) {
                        //购物车所有菜品
                        val dishList: List<OrderDishDetail>? = shoppingCar.dishList
                        //当前操作的菜品是否在购物车中
                        val dishDetail = dishList?.firstOrNull { dishDetail: OrderDishDetail ->
                            dishDetail.dishId == it.currentSelectDish?.dishId && dishDetail.sizeId == it.currentSelectDish?.sizeId
                        }
                        it.currentSelectDish = dishDetail
                    }
                    //恢复弹窗展示位
                    it.dialogState = OrderMealDialogState.Dismiss
                })
            }

            private fun onEditPriceError(e: AppException) {}

            //为单个菜品修改配菜(失败)
            private fun onEditSideError(e: AppException) {}

            //修改菜品尺寸和普通做法 (失败)
            private fun onEditSizeAndFlavorError(e: AppException) {}

            //添加菜品到购物车（失败）
            private fun onAddDishError(e: AppException) {}

            //添加套餐菜品到购物车（失败）
            private fun onAddMealSetDishError(e: AppException) {}

            /**
             * These extension handlers do nothing on failure, except the weight-count one below.
             */
            fun OrderMealViewModel.handleMealSetDishError(exception: AppException) {
    
            }

            fun OrderMealViewModel.handleAddDishWeighError(exception: AppException) {
    
            }

            fun OrderMealViewModel.handleEditWeighDishError(exception: AppException) {
    
            }

            /**
             * The weight-count failure shows errorMsg as a toast.
             */
            fun OrderMealViewModel.handleEditWeightDishCountError(exception: AppException) {
                ToastManager.showToast(exception.errorMsg)
            }

    }
}
