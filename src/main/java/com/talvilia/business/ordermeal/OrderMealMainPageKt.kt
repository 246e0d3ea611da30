/*
 * Maps the order-meal screen's dialog state to the matching dialog composable, and turns each
 * dialog's buttons into view-model intents or calls to helper functions. Each composition runs a
 * single `when` on `vm.viewUiState.dialogState`, and a branch stays on screen only while the state
 * matches it. Most branches close by dispatching DismissDialog. Four listener objects are built
 * once and reused across recompositions; they read the latest state only when a callback fires. A
 * separate overlay state can add a menu-permission dialog next to the main one. A private helper
 * copies the counts already chosen in the cart back into a meal-set detail before the meal-set
 * editor opens.
 */
package com.talvilia.business.ordermeal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.CashBoxSwitch
import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.print.utils.PrinterUtil
import com.talvilia.business.base.util.AmountUtil
import com.talvilia.business.dialog.LoginAuthorizeWithMenuIdDialog
import com.talvilia.business.dialog.StartWorkConfirmDialog
import com.talvilia.business.ordermeal.dialog.AddTempDishDialog
import com.talvilia.business.ordermeal.dialog.ClearShopCarTipsDialog
import com.talvilia.business.ordermeal.dialog.DishTypeRowsCountModifyDialog
import com.talvilia.business.ordermeal.dialog.ManualWipeZeroDialog
import com.talvilia.business.ordermeal.dialog.MenuNumberInputDialog
import com.talvilia.business.ordermeal.dialog.MutableMealSetEditDialog
import com.talvilia.business.ordermeal.dialog.NDiscountActivityDetailDialog
import com.talvilia.business.ordermeal.dialog.OnNDiscountDetailListener
import com.talvilia.business.ordermeal.dialog.OnSaleActivityPopupListener
import com.talvilia.business.ordermeal.dialog.OrderMealQuickSelloutDialog
import com.talvilia.business.ordermeal.dialog.PayAuthDialog
import com.talvilia.business.ordermeal.dialog.PayOnAccountPwdVerifyDialog
import com.talvilia.business.ordermeal.dialog.ReversePayBackConfirmDialog
import com.talvilia.business.ordermeal.dialog.SaleActivitiesSelectDialog
import com.talvilia.business.ordermeal.dialog.fullorder.CancelOrderDialog
import com.talvilia.business.ordermeal.dialog.fullorder.CancelTableDialog
import com.talvilia.business.ordermeal.dialog.fullorder.ModifyCustomerCountDialog
import com.talvilia.business.ordermeal.dialog.fullorder.NoNewlyAddedDishTipDialog
import com.talvilia.business.ordermeal.dialog.fullorder.OpenTableForShareTableDialog
import com.talvilia.business.ordermeal.dialog.member.MemberBalancePayDialog
import com.talvilia.business.ordermeal.dialog.member.MemberCardInfoDialog
import com.talvilia.business.ordermeal.dialog.member.MemberChainSearchDialog
import com.talvilia.business.ordermeal.dialog.member.MemberChainSelectDialog
import com.talvilia.business.ordermeal.dialog.member.MemberPointsPayDialog
import com.talvilia.business.ordermeal.dialog.member.MemberPwdVerifyDialog
import com.talvilia.business.ordermeal.dialog.member.MemberSearchDialog
import com.talvilia.business.ordermeal.dialog.pay.AccountingPayDialog
import com.talvilia.business.ordermeal.dialog.pay.CashPayDialog
import com.talvilia.business.ordermeal.dialog.pay.DepositConfirmDialog
import com.talvilia.business.ordermeal.dialog.pay.DepositDetailDialog
import com.talvilia.business.ordermeal.dialog.pay.DepositSearchDialog
import com.talvilia.business.ordermeal.dialog.pay.FreeOrderConfirmDialog
import com.talvilia.business.ordermeal.dialog.pay.FreeOrderConflictDialog
import com.talvilia.business.ordermeal.dialog.pay.OnCashPayListener
import com.talvilia.business.ordermeal.dialog.pay.OnCreditConfirmDialog
import com.talvilia.business.ordermeal.dialog.pay.OnCreditInfoSearchDialog
import com.talvilia.business.ordermeal.dialog.pay.OnScanPayListener
import com.talvilia.business.ordermeal.dialog.pay.PayingTipDialog
import com.talvilia.business.ordermeal.dialog.pay.RefundDepositDialog
import com.talvilia.business.ordermeal.dialog.pay.ScanPayDialog
import com.talvilia.business.ordermeal.dialog.thirdcoupon.CouponPreVerifyDialog
import com.talvilia.business.ordermeal.dialog.thirdcoupon.CouponVerifyDialog
import com.talvilia.business.ordermeal.dto.OrderPayParams
import com.talvilia.business.ordermeal.operationbar.fullorder.TurnDishCountModifyDialog
import com.talvilia.business.ordermeal.operationbar.DiscountAndReductionConflictDialog
import com.talvilia.business.ordermeal.operationbar.GiveDishConflictDialog
import com.talvilia.business.ordermeal.operationbar.OperationMainDialog
import com.talvilia.business.ordermeal.operationbar.TakeOrderDialog
import com.talvilia.business.ordermeal.operationbar.WeighDishDialog
import com.talvilia.business.ordermeal.operationbar.UpdateWeighDishCountDialog
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.device.TouchPayManager
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager

import java.math.BigDecimal

import unnamed.CommonConfirmDialog
import unnamed.OrderDetailViewIntent
import unnamed.OrderMealDialogState
import unnamed.OrderMealOverlayDialogState
import unnamed.OrderMealRightViewState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * Renders at most one main dialog, chosen by vm.viewUiState.dialogState, plus an optional
 * permission-authorization overlay drawn on top of it. Every dialog reports its result by
 * dispatching an intent to the view model, not by changing local state.
 */
@Composable
fun OrderMealDialogManagerComponent() {
    // The view model comes from a composition local, so this component must sit under a provider
    // of LocalOrderMealViewModel. Every branch and every listener below dispatches to this same
    // instance.
    val vm = LocalOrderMealViewModel.current
    // The listener objects are remembered once per composition, so they capture the first vm. They
    // read vm.viewUiState inside each callback, so they see the current state when invoked, not
    // the state when they were created.
    val saleActivityClickListener by remember {
        // Nothing here ever writes to this mutableStateOf holder, so the delegated value is the
        // same listener object on every recomposition, and dialogs always receive a stable
        // reference.
        mutableStateOf(object : OnSaleActivityPopupListener {
            override fun onSaleActivityConfirm(selectedId: String?) {
                // A null or blank id means "no activity chosen", and the current selection is
                // cleared.
                if (selectedId.isNullOrBlank()) {
                    vm.dispatch(OrderMealViewIntent.ClearActivity)
                } else {
                    // If an order-wide discount or reduction is already in the state, the user is
                    // told to redo it, because changing the activity changes what it applies to.
                    // The new activity is selected either way.
                    if (vm.viewUiState.containsOverAllActivity) {
                        // containsOverAllActivity is read before SelectActivity is dispatched, so
                        // the check reflects the activity state the order had until now.
                        ToastManager.showToast(
                            "优惠活动变更，请重新进行\"整单打折/减免\"操作"
                        )
                    }
                    vm.dispatch(OrderMealViewIntent.SelectActivity(selectedId))
                }
            }

            // Details are loaded only for the activity that is already selected. A blank id, or a
            // tap on an activity that is not selected, does nothing.
            override fun onNDiscountActivityModify(saleActivity: SaleActivity) {
                val activityId = saleActivity.activityId
                if (!activityId.isNullOrBlank()) {
                    val currentSelectedActivityId = vm.viewUiState.currentSelectedActivityId
                    if (currentSelectedActivityId == activityId) {
                        // The intent carries both the id and the name of the tapped activity. The
                        // NDiscountDetailDialog branch below renders `state.data` with
                        // nDiscountDetailClickListener, so that dialog's confirm and opt-out
                        // callbacks come back to the listener defined next.
                        vm.dispatch(
                            OrderMealViewIntent.GetNDiscountDetail(
                                activityId,
                                saleActivity.activityName
                            )
                        )
                    }
                }
            }

            // Cancelling is forwarded without checking whether a free order is active.
            override fun onFreeOrderCancel() {
                vm.dispatch(OrderMealViewIntent.CancelOrderFree)
            }

            override fun onFreeOrderClick() {
                // Only the pre-check intent is sent from here. In this file the free-order
                // confirmation happens in the FreeOrderConfirmDialog branch, through
                // confirmOrderFree.
                vm.dispatch(OrderMealViewIntent.PreCheckFreeOrder)
            }

            override fun onOverallClick() {
                // Choosing the order-wide option only dispatches a trial intent and changes no
                // local state.
                vm.dispatch(OrderMealViewIntent.TrialOverAllActivity)
            }

            override fun onOverallCancel() {
                vm.dispatch(OrderMealViewIntent.CancelOverAllActivity)
            }
        })
    }
    val nDiscountDetailClickListener by remember {
        mutableStateOf(object : OnNDiscountDetailListener {
            // If the list is empty on the selected activity, the activity is dropped. If the list
            // is empty on any other activity, nothing happens, so an activity with no dishes is
            // never selected.
            override fun onConfirm(dishList: ArrayList<NDiscountActivityDish>, activityId: String) {
                //当前活动是已选中活动，更新,否则等同于点击活动行
                val currentSelectedActivityId = vm.viewUiState.currentSelectedActivityId
                // Example: activity A is selected. A confirm for A with two dishes sends
                // UpdateNDiscountActivity. A confirm for A with no dishes sends ClearActivity. A
                // confirm for B with two dishes switches the selection to B through
                // SelectActivity.
                if (currentSelectedActivityId == activityId) {
                    if (dishList.isEmpty()) {
                        vm.dispatch(OrderMealViewIntent.ClearActivity)
                    } else {
                        vm.dispatch(OrderMealViewIntent.UpdateNDiscountActivity(dishList))
                    }
                } else {
                    // When the selection switches to another activity, only the id is dispatched.
                    // The dishList returned by the dialog is not forwarded.
                    if (dishList.isNotEmpty()) {
                        vm.dispatch(OrderMealViewIntent.SelectActivity(activityId))
                    }
                }
            }

            // Only the currently selected activity can be turned off from here. Other ids are
            // ignored.
            override fun onDoNotUseActivity(activityId: String) {
                val currentSelectedActivityId = vm.viewUiState.currentSelectedActivityId
                if (currentSelectedActivityId == activityId) {
                    vm.dispatch(OrderMealViewIntent.ClearActivity)
                }
            }
        })
    }
    val cashPayClickListener by remember {
        mutableStateOf(object : OnCashPayListener {
            // The payment is dispatched first; the cash box step runs after it, whatever the
            // outcome of the payment.
            override fun onCashPayConfirm(amount: Int, isQuickPay: Boolean) {
                // The amount from the cash dialog goes straight into OrderPayParams with payType
                // 11 and an empty authCode. The scan listener below is the one that supplies an
                // auth code.
                vm.dispatch(
                    OrderMealViewIntent.OrderPay(
                        OrderPayParams(
                            payType = 11,
                            payAmount = amount,
                            authCode = "",
                            quickPayFlag = isQuickPay
                        )
                    )
                )
                //按钱箱设置开钱箱或询问
                val cashBoxState = DataStoreUtils.getSyncData("KEY_CASH_BOX_STATE", 0)
                // The stored setting falls back to 0 when it is missing. The drawer opens or the
                // prompt appears only when the setting equals one of the two CashBoxSwitch
                // statuses; any other value skips both.
                if (cashBoxState == CashBoxSwitch.BOX_AUTO.status) {
                    // The setting is read synchronously at each confirmation, not when the
                    // listener is built, so a changed cash box option applies to the next payment.
                    // In the auto status the drawer opens at once, with no question.
                    PrinterUtil.openCashBox()
                } else if (cashBoxState == CashBoxSwitch.BOX_ASK.status) {
                    // The ask status replaces the current main dialog with OpenCashBoxAskDialog.
                    // That dialog's confirm button, further down, is the only other place in this
                    // file that calls `PrinterUtil.openCashBox()`.
                    vm.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.OpenCashBoxAskDialog))
                }
            }

        })
    }
    val scanPayClickListener by remember {
        mutableStateOf(object : OnScanPayListener {
            // The amount arrives as Long but OrderPayParams takes Int, so toInt() keeps only the
            // low 32 bits of values outside the Int range.
            override fun onBookPayConfirm(amount: Long, authCode: String, isQuickPay: Boolean) {
                // Example of the narrowing noted above: an amount of 4294967396 (2^32 + 100)
                // reaches OrderPayParams as 100. The dialog's authCode is forwarded unchanged,
                // with payType 9.
                vm.dispatch(
                    OrderMealViewIntent.OrderPay(
                        OrderPayParams(
                            payType = 9,
                            payAmount = amount.toInt(),
                            authCode = authCode,
                            quickPayFlag = isQuickPay
                        )
                    )
                )
            }
        })
    }
    // The keys make the derived value be recreated whenever either state object is replaced,
    // besides being tracked through derivedStateOf.
    val selectedActivityId by remember(vm.viewUiState, vm.orderDetailVM.viewUiState) {
        derivedStateOf {
            // The block reads only `vm.viewUiState`, so the derived value follows
            // currentSelectedActivityId and reaches SaleActivitiesSelectDialog as selectedId.
            vm.viewUiState.currentSelectedActivityId
        }
    }
    // "Overall selected" is true when either the cart or the placed order carries an overall
    // activity type.
    val overAllSelected by remember(vm.orderDetailVM.viewUiState) {
        derivedStateOf {
            // Example: with shoppingCar null the first check is false, so the flag follows
            // `orderDetail.overallActivityType` alone. If that type is non-null,
            // SaleActivitiesSelectDialog gets overAllSelected = true.
            vm.viewUiState.shoppingCar?.overallActivityType != null ||
                    vm.orderDetailVM.viewUiState.orderDetail.overallActivityType != null
        }
    }
    // The cases are keyed on the dialog state's type, so each branch can read that state's own
    // fields after casting vm.viewUiState.dialogState.
    when (val currentDialogState = vm.viewUiState.dialogState) {
        is OrderMealDialogState.StartWork -> {
            // The confirm callback gets a value from the dialog and starts a handover turn with it
            // before dismissing. If beginTurn throws, the DismissDialog dispatch after it is not
            // reached.
            StartWorkConfirmDialog(
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            ) { business ->
                HandoverManager.get().beginTurn(business)
                vm.dispatch(OrderMealViewIntent.DismissDialog)
            }
        }

        is OrderMealDialogState.OrderMealQuickSelloutDialog -> {
            // This branch passes the view model itself plus the state's config, and no dismiss
            // callback is given from here.
            OrderMealQuickSelloutDialog(viewModel = vm, config = currentDialogState.config)
        }

        is OrderMealDialogState.SaleActivitySelectDialog -> {
            // show is fixed to true because this branch is taken only while dialogState is
            // SaleActivitySelectDialog. The dialog goes away only when that state changes, for
            // example through the DismissDialog sent from onDismiss.
            SaleActivitiesSelectDialog(
                show = true,
                selectedId = selectedActivityId,
                overAllSelected = overAllSelected,
                activities = vm.viewUiState.activities,
                clickListener = saleActivityClickListener,
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.NDiscountDetailDialog -> {
            // The detail shown is the data carried by the state. Its listener acts by comparing
            // the activity id with the one currently selected in vm, not with anything in this
            // data.
            NDiscountActivityDetailDialog(
                show = true,
                nDiscountDetail = currentDialogState.data,
                clickListener = nDiscountDetailClickListener,
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MealOperationDialog -> {
            // The selected dish is passed only when hasInShopCar is set. For a dish not yet in the
            // cart the dialog gets `dish = null`, but it still receives currentSelectDishDetail.
            OperationMainDialog(
                operationId = currentDialogState.mealOptTypeId,
                dish = if (currentDialogState.hasInShopCar) vm.viewUiState.currentSelectDish else null,
                dishDetail = vm.viewUiState.currentSelectDishDetail,
                onDisMiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MutableSetDialog -> {
            //多套点餐；编辑状态已经加入购物车，组装本地已经选中的套餐项
            val detailBean = mealSetDetailWithSelection(currentDialogState.dish, currentDialogState.dishDetailBean)
            // The detail bean has first gone through mealSetDetailWithSelection, so in edit mode
            // the dialog opens with the counts already chosen in the cart. Confirm sends Update
            // when the dish is already in the cart and Add otherwise; both paths then dismiss.
            MutableMealSetEditDialog(
                editMode = currentDialogState.hasInShopCar,
                dish = currentDialogState.dish,
                mainSizeId = currentDialogState.mainSizeId,
                dishDetail = detailBean,
                onConfirmOrderClick = { sizeId, selectedList ->
                    if (currentDialogState.hasInShopCar) {
                        // 编辑模式下回传的是购物车行 id
                        vm.dispatch(OrderMealViewIntent.UpdateMutableSetDish(sizeId, selectedList))
                    } else {
                        // Adding also needs the state's dishId and the dish list view model,
                        // neither of which the Update intent takes.
                        vm.dispatch(
                            OrderMealViewIntent.AddMutableSetDish(sizeId, selectedList, currentDialogState.dishId, vm.dishListVM)
                        )
                    }
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDisMiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MutableSetDialogForVerifyCoupon -> {
            // The same editor is reused for a set dish picked during coupon verification, but only
            // in add mode. mealSetDetailWithSelection still runs here, and it returns the bean
            // unchanged when the state's dish has no meal-set items.
            val detailBean = mealSetDetailWithSelection(currentDialogState.dish, currentDialogState.dishDetailBean)
            MutableMealSetEditDialog(
                editMode = false,
                dish = currentDialogState.dish,
                mainSizeId = currentDialogState.mainSizeId,
                dishDetail = detailBean,
                onConfirmOrderClick = { sizeId, selectedList ->
                    vm.dispatch(
                        OrderMealViewIntent.AddMutableSetDish(sizeId, selectedList, currentDialogState.dishId, vm.dishListVM)
                    )
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDisMiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.TakeTempOrderDialog -> {
            // The temp orders are copied into a new ArrayList, so the dialog does not hold the
            // state's own list. Delete and pop both act by ordId, and neither dismisses from here.
            TakeOrderDialog(
                list = ArrayList(currentDialogState.tempOrderList),
                onDeleteOrderClick = { tempOrder -> vm.dispatch(OrderMealViewIntent.DeleteTempOrder(tempOrder.ordId)) },
                onConfirmOrderClick = { tempOrder -> vm.dispatch(OrderMealViewIntent.PopTempOrder(tempOrder.ordId)) },
                onDisMiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.WeighDishDialog -> {
            // `dish == null` marks a new weigh dish. Its size id falls back from `state.sizeId` to
            // `addDish.mainSizeId` and then to an empty string. Its dish id falls back from
            // `addDish.dishId` to `dishDetailBean.dishId` and then to an empty string. For
            // example, with sizeId null and addDish set, addDish's main size is used. Flavor ids
            // default to an empty list, and clearing the cached weight sends an accumulated weight
            // of zero.
            WeighDishDialog(
                clickType = currentDialogState.clickType,
                dish = currentDialogState.dish,
                addDish = currentDialogState.addDish,
                dishDetailBean = currentDialogState.dishDetailBean,
                cacheWeightClearBlock = {
                    vm.dispatch(OrderMealViewIntent.UpdateAccumulateWeight(BigDecimal("0")))
                },
                onConfirm = { count, multiple ->
                    val addDish = currentDialogState.addDish
                    if (currentDialogState.dish == null) {
                        // 新加称重菜：来自菜单(addDish)或规格做法弹窗(dishDetailBean)
                        vm.dispatch(
                            OrderMealViewIntent.AddWeightDish(
                                currentDialogState.sizeId ?: addDish?.mainSizeId ?: "",
                                currentDialogState.flavorDetailIdList ?: arrayListOf(),
                                count, multiple, addDish?.dishId ?: currentDialogState.dishDetailBean?.dishId ?: "",
                                true, vm.dishListVM
                            )
                        )
                    } else {
                        // For a dish already present, only the new count and multiple are sent;
                        // the intent does not name the dish.
                        vm.dispatch(OrderMealViewIntent.EditWeightDishCount(count, multiple))
                    }
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.UpdateWeightDishCountDialog -> {
            // The count update goes through the updateWeightDishCount helper instead of a direct
            // intent, and the dismissal is dispatched after that helper returns.
            UpdateWeighDishCountDialog(
                dish = currentDialogState.dish,
                dishDetailBean = currentDialogState.dishDetailBean,
                onConfirm = { count, multiple ->
                    updateWeightDishCount(vm, count, multiple)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.FreeOrderConflictDialog -> {
            // Continuing sets FreeOrderConfirmDialog as the new state. Only one main dialog branch
            // is composed at a time, so this conflict dialog leaves once that state takes effect.
            FreeOrderConflictDialog(
                show = true,
                data = currentDialogState.data,
                onContinueClick = {
                    vm.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.FreeOrderConfirmDialog))
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.FreeOrderConfirmDialog -> {
            // The value returned by the dialog goes to confirmOrderFree together with the view
            // model. This confirm callback dispatches no dismissal of its own.
            FreeOrderConfirmDialog(
                show = true,
                onConfirmClick = { confirmOrderFree(vm, it) },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MenuNumberInputDialog -> {
            // The entered number is handed to saveTakeNo, and the confirm path dispatches no
            // dismissal here.
            MenuNumberInputDialog(
                show = true,
                onConfirmClick = { saveTakeNo(vm, it) },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.CashPayDialog -> {
            // isShowDialog chooses between asking the cashier for an amount and paying at once.
            // Both paths end in the same cashPayClickListener, so the cash box handling is
            // identical.
            if (currentDialogState.isShowDialog) {
                CashPayDialog(
                    show = true,
                    remainAmount = currentDialogState.remainAmount,
                    isQuickPay = currentDialogState.isQuickPay,
                    onPayClick = cashPayClickListener,
                    onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
                )
            } else {
                // 不弹窗直接按应收金额现金收款（如"现金正好"）
                LaunchedEffect(currentDialogState) {
                    // The effect is keyed on the state object, so it runs once for each new
                    // CashPayDialog state, not on every recomposition. DismissDialog is dispatched
                    // before the payment, so any cash box question the listener dispatches comes
                    // after it in order.
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    // Example: a remainAmount of 5000 with isQuickPay false becomes an OrderPay
                    // with payAmount 5000 and payType 11, with no dialog shown.
                    cashPayClickListener.onCashPayConfirm(currentDialogState.remainAmount, currentDialogState.isQuickPay)
                }
            }
        }

        is OrderMealDialogState.DepositSearchDialog -> {
            // The search input goes to searchDepositCustomer together with the view model.
            DepositSearchDialog(
                onConfirm = { searchDepositCustomer(vm, it) },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.CouponVerifyDialog -> {
            // Each verify click queries with the current state object and the entered code.
            // Confirming dismisses first and then pre-verifies the chosen coupons for the returned
            // platform type.
            CouponVerifyDialog(
                platformType = currentDialogState.platformType,
                couponListBean = currentDialogState.searchResult,
                onVerifyClick = { code -> queryCouponList(vm, currentDialogState, code) },
                onCouponConfirmClick = { couponList, platformType ->
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    groupunPreVerify(vm, couponList, platformType)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.CouponPreVerifyDialog -> {
            // This dialog reports the platform as an Int, which is matched to a CouponPlatformType
            // by typeInt. An Int with no matching entry makes the query a no-op. Confirming
            // follows the same dismiss-then-groupunPreVerify order as the verify dialog.
            CouponPreVerifyDialog(
                allPlatformCouponList = currentDialogState.searchResult,
                listener = { platformType, code ->
                    val type = com.talvilia.business.base.data.enum_.CouponPlatformType.values().firstOrNull { it.typeInt == platformType }
                    if (type != null) queryCouponListPreVerify(vm, type, code)
                },
                couponConfirmClickListener = { list, platformType ->
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    groupunPreVerify(vm, list, platformType)
                },
                onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.DepositConfirmDialog -> {
            // Dismissal comes first. Then createDepositOrder receives the whole state along with
            // the chosen deposit.
            DepositConfirmDialog(
                orderAmount = currentDialogState.orderAmount,
                depositList = currentDialogState.depositList,
                onConfirm = { deposit ->
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    createDepositOrder(currentDialogState, vm, deposit)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.DepositDetailDialog -> {
            // Display only: the deposit from the state is shown, and the only callback is
            // dismissal.
            DepositDetailDialog(
                deposit = currentDialogState.deposit,
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.RefundDepositDialog -> {
            // The first callback argument is ignored. Only the chosen pay type and the deposit id
            // are used, and a null depositId is passed as an empty string.
            RefundDepositDialog(
                deposit = currentDialogState.deposit,
                consumeAmount = currentDialogState.consumeAmount,
                depositPayTypeList = currentDialogState.typeList,
                onDepositRefundOperate = { _, payType ->
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    finishDepositRefund(vm, payType, currentDialogState.deposit.depositId ?: "")
                },
                onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.OnCreditSearchDialog -> {
            // Search and confirm go to separate helpers, while the results shown come from
            // creditCustomerSearchResult carried by the state.
            OnCreditInfoSearchDialog(
                searchResult = currentDialogState.creditCustomerSearchResult,
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) },
                onSearchClick = { searchCreditCustomer(vm, it) },
                onConfirm = { showCreditConfirm(vm, it) }
            )
        }

        is OrderMealDialogState.OnCreditConfirmDialog -> {
            // The credit amount comes from the order detail's remainAmount, not from this state; a
            // null remainAmount shows as 0.
            OnCreditConfirmDialog(
                creditAmount = vm.orderDetailVM.viewUiState.orderDetail.remainAmount ?: 0,
                customer = currentDialogState.customer,
                onConfirm = { customer, amount -> onCreditConfirmed(vm, currentDialogState, customer, amount) },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.AccountingPayDialog -> {
            // Dismissal is dispatched before orderPayWithAccount. The isQuickPay forwarded is the
            // one the dialog returns, which started from the state's value.
            AccountingPayDialog(
                remainAmount = currentDialogState.remainAmount,
                isQuickPay = currentDialogState.isQuickPay,
                onConfirm = { amount, payType, accountName, isQuickPay ->
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    orderPayWithAccount(vm, amount, payType, accountName, isQuickPay)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.AddTempDishDialog -> {
            // All seven values from the dialog go to addTempDish in their given order, and only
            // then is the dialog dismissed.
            AddTempDishDialog(
                orderDish = currentDialogState.orderDishDetail,
                dishRowId = currentDialogState.dishRowId,
                onConfirm = { id, dishName, categoryId, price, count, stallIdList, unitId ->
                    addTempDish(vm, id, dishName, categoryId, price, count, stallIdList, unitId)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.ScanPayDialog -> {
            // 刷脸/碰一碰支付终端与扫码同时等待付款
            LaunchedEffect(currentDialogState) {
                // The touch-pay terminal is started once per ScanPayDialog state, alongside the
                // scan dialog. If getInstance() returns null, the service is not started. The
                // terminal gets remainAmount converted by `AmountUtil.changeF2Y`, while
                // ScanPayDialog gets the unconverted value.
                TouchPayManager.getInstance()
                    ?.startService(AmountUtil.changeF2Y(currentDialogState.remainAmount), object :
                        TouchPayManager.TouchPayCallBack {
                        // The terminal's result code is only logged. No intent is dispatched from
                        // this callback.
                        override fun onCall(code: Int, result: String?) {
                            fsLogger.debug("touch pay result code=$code")
                        }
                    })
            }
            // Unlike the effect above, this log call runs on every recomposition of this branch.
            fsLogger.debug(
                "debug:2.2.10 扫码弹窗数据传输 \n扫码弹窗金额 = ${currentDialogState.remainAmount}\n是否快捷支付 = ${currentDialogState.isQuickPay}\n"
            )
            ScanPayDialog(
                remainAmount = currentDialogState.remainAmount,
                isQuickPay = currentDialogState.isQuickPay,
                onPayClick = scanPayClickListener,
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.GiveDishConflictDialog -> {
            // Confirming resends GiveDish with both boolean flags true, using the count and
            // remarks stored in the state; a null remarkList becomes an empty list. This confirm
            // does not dismiss in this branch.
            GiveDishConflictDialog(
                show = true,
                content = currentDialogState.content,
                onConfirm = {
                    vm.dispatch(
                        OrderMealViewIntent.GiveDish(
                            currentDialogState.count,
                            true,
                            true,
                            currentDialogState.remarkList ?: ArrayList(),
                            currentDialogState.inputRemark
                        )
                    )
                },
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.DiscountAndReductionConflictDialog -> {
            // Confirming resends DiscountDish with the first argument true and with the discount
            // type and price saved in the state. It dispatches no dismissal here.
            DiscountAndReductionConflictDialog(
                show = true,
                content = currentDialogState.content,
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.DiscountDish(true, currentDialogState.discountType, currentDialogState.discountPrice))
                },
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MemberSearchDialog -> {
            // Both search and login receive the state object along with the dialog's value, and
            // neither dismisses here.
            MemberSearchDialog(
                onSearch = { searchMember(vm, currentDialogState, it) },
                onConfirm = { memberLogin(vm, currentDialogState, it) },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MemberChainSearchDialog -> {
            MemberChainSearchDialog(
                onMemberChainSearch = { searchMemberChain(vm, currentDialogState, it) },
                onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MemberChainSelectDialog -> {
            // Picking an entry logs in through memberChainLogin with the state and the chosen
            // member.
            MemberChainSelectDialog(
                memberChainInfoList = currentDialogState.memberList,
                memberChainSelectClickListener = { memberChainLogin(vm, currentDialogState, it) },
                onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MemberPwdVerifyDialog -> {
            // The dialog is dismissed before memberPwdVerified runs with the entered password.
            MemberPwdVerifyDialog(
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) },
                onConfirmPwd = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    memberPwdVerified(vm, currentDialogState, it)
                }
            )
        }

        is OrderMealDialogState.MemberCardDetailDialog -> {
            // The remaining-balance info comes from combineMemberInfo, not from the state. Logout
            // dispatches MemberLogout before closing.
            MemberCardInfoDialog(
                memberInfo = currentDialogState.memberInfo,
                memberRemainInfo = vm.viewUiState.combineMemberInfo?.memberInfoByCard,
                onLogoutClick = {
                    vm.dispatch(OrderMealViewIntent.MemberLogout)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MemberPointsPayDialog -> {
            // Both point values come from combineMemberInfo and are null when it is null. The
            // confirmed points are applied before dismissal.
            MemberPointsPayDialog(
                memberPointsInfo = vm.viewUiState.combineMemberInfo?.memberPointsInfo,
                memberUsePoints = vm.viewUiState.combineMemberInfo?.memberUsePoints,
                onConfirm = {
                    updateMemberUsePoints(vm, it)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.MemberBalancePayDialog -> {
            // When combineMemberInfo exists, the amount shown is the remainder after member
            // discount, which may itself be null. Otherwise the order detail's remainAmount is
            // used. Dismissal is dispatched before updateMemberRechargeAmount.
            MemberBalancePayDialog(
                orderRemainAmount = if (vm.viewUiState.combineMemberInfo != null) vm.viewUiState.combineMemberInfo?.remainAmountAfterMemberDiscount else vm.orderDetailVM.viewUiState.orderDetail.remainAmount,
                memberBalanceAmount = vm.viewUiState.combineMemberInfo?.memberInfo?.rechargeCardAmount,
                isQuickPay = currentDialogState.quickPayFlag,
                onConfirm = { useBalance, quickPayFlag ->
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    updateMemberRechargeAmount(vm, useBalance, quickPayFlag)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.NoNewlyAddedDishTipDialog -> {
            // The showDialog state is remembered at this point of the composition and starts as
            // true, but whether the dialog appears still depends on this branch being taken.
            // Confirming switches the right panel to the order detail before dismissing.
            NoNewlyAddedDishTipDialog(
                showDialog = remember { mutableStateOf(true) },
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.SwitchRightView(OrderMealRightViewState.ShowOrderDetail))
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.CancelTableDialog -> {
            // CancelTable is dispatched before the dialog is dismissed.
            CancelTableDialog(
                showDialog = remember { mutableStateOf(true) },
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.CancelTable)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.CancelOrderedTableDialog -> {
            // Both choices from the dialog go to cancelOrderedTable, and this branch dispatches no
            // dismissal of its own.
            CancelOrderDialog(
                onCancelOrder = { isPrintTicket, reduceStock -> cancelOrderedTable(vm, isPrintTicket, reduceStock) },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.TurnDishCountModifyDialog -> {
            // The dialog closes before launchSelectCount is called with the new count.
            TurnDishCountModifyDialog(
                currentCount = currentDialogState.currentCount,
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    launchSelectCount(vm, it)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.ModifyCustomerCountDialog -> {
            // The dialog closes before launchCount is called with the new customer count.
            ModifyCustomerCountDialog(
                count = currentDialogState.customerCount,
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    launchCount(vm, it)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.ShareTableOpenDialog -> {
            // The member search results come from `vm.viewUiState`, not from this state object.
            OpenTableForShareTableDialog(
                searchMemberResultList = vm.viewUiState.openTableSearchMemberResultList,
                onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.NotOrderedDishTipsDialog -> {
            // Cancel leaves the screen: it dismisses, then navigates back with a TableStateEvent.
            // tableState is 2 when the cart has an orderPriKey and 1 otherwise. A missing
            // shopCarId, remainAmount or humanCount falls back to an empty string, 0 and 0.
            // Example: a cart with no orderPriKey and no remainAmount sends tableState 1 with
            // amount 0. Confirm instead dispatches PlacePreOrder(true) and then dismisses.
            CommonConfirmDialog(
                remember { mutableStateOf(true) },
                content = {
                    Text(
                        text = "退出点餐将清空当前购物车，\n是否确定退出？",
                        color = mainThemeColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                },
                cancelButtonText = "确认返回",
                confirmButtonText = "立即下单",
                onCancel = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    FSNavigatorManager.navigator.goBackWith(
                        TableStateEvent(
                            tableState = if (vm.viewUiState.shoppingCar?.orderPriKey != null) 2 else 1,
                            shopCarId = vm.viewUiState.shopCarId ?: "",
                            amount = vm.orderDetailVM.viewUiState.orderDetail.remainAmount ?: 0,
                            customerCount = vm.viewUiState.combineFullOrderData?.humanCount ?: 0
                        )
                    )
                },
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.PlacePreOrder(true))
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.ReversePayBackConfirmDialog -> {
            // Confirming navigates back without dispatching DismissDialog, while cancel only
            // closes the dialog.
            ReversePayBackConfirmDialog(
                show = true,
                onConfirm = { FSNavigatorManager.navigator.goBack() },
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.ManualWipeZeroDialog -> {
            // Dismissal comes before wipeZero, which receives the value the dialog returns.
            ManualWipeZeroDialog(
                amount = currentDialogState.amount,
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    wipeZero(vm, it)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.DeleteNecessityDishConfirmDialog -> {
            // The title text comes from the state. Confirming deletes with `deleteMust = true`
            // before closing.
            CommonConfirmDialog(
                showDialog = remember { mutableStateOf(true) },
                content = {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The spacers place 22 dp above and 14 dp below the title inside the
                        // centered column.
                        Spacer(modifier = Modifier.height(22.dp))
                        Text(
                            text = currentDialogState.title,
                            color = mainThemeColor,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.height(14.dp))
                    }
                },
                cancelButtonText = "取消",
                confirmButtonText = "确定",
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) },
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.DeleteDish(deleteMust = true))
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.OpenCashBoxAskDialog -> {
            // This is the question the cash listener requests in the ask status. Confirming opens
            // the drawer; cancelling closes without opening it.
            CommonConfirmDialog(
                showDialog = remember { mutableStateOf(true) },
                content = {
                    Text(
                        text = "您确定取消打开钱箱设置吗？", color = mainThemeColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                },
                cancelButtonText = "取消",
                confirmButtonText = "确定",
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) },
                onConfirm = {
                    PrinterUtil.openCashBox()
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.PayAuthDialog -> {
            // Only a dismiss callback is wired for this dialog.
            PayAuthDialog(onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) })
        }

        is OrderMealDialogState.OnCreditPayPwdVerifyDialog -> {
            // The dialog closes first. onCreditPwdVerified then gets the state together with the
            // password, amount and customer returned by the dialog.
            PayOnAccountPwdVerifyDialog(
                customer = currentDialogState.customer,
                amount = currentDialogState.amount,
                onPwdVerify = { pwd, amount, customer ->
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                    onCreditPwdVerified(vm, currentDialogState, pwd, amount, customer)
                },
                onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
            )
        }

        is OrderMealDialogState.PayingTipDialog -> {
            // The hint shows only while the order detail says a payment is running. Once that flag
            // clears, the dialog closes itself during composition.
            if (vm.orderDetailVM.viewUiState.payingFlag) {
                // Query and cancel go to the order detail view model, while only closing goes to
                // vm.
                PayingTipDialog(
                    onQueryClick = { vm.orderDetailVM.dispatch(OrderDetailViewIntent.QueryOrderStatus) },
                    onCancelPayClick = { vm.orderDetailVM.dispatch(OrderDetailViewIntent.CancelPayingOrder) },
                    onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) }
                )
            } else {
                // This dispatch runs during composition, so the state should change to a different
                // one.
                vm.dispatch(OrderMealViewIntent.DismissDialog)
            }
        }

        is OrderMealDialogState.ShowDishTypeRowsModifyDialog -> {
            DishTypeRowsCountModifyDialog(onDismiss = { vm.dispatch(OrderMealViewIntent.DismissDialog) })
        }

        is OrderMealDialogState.ClearShopCarTipsDialog -> {
            ClearShopCarTipsDialog(onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissDialog) })
        }

        is OrderMealDialogState.ClearShopCarConfirmDialog -> {
            // ClearShoppingCar is dispatched before the dialog is dismissed.
            CommonConfirmDialog(
                showDialog = remember { mutableStateOf(true) },
                content = {
                    Text(
                        text = "是否确定清空？", color = mainThemeColor,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )
                },
                cancelButtonText = "取消",
                confirmButtonText = "确定",
                onCancel = { vm.dispatch(OrderMealViewIntent.DismissDialog) },
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.ClearShoppingCar)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        else -> {}
    }

    // The overlay is read separately from dialogState, so a permission request can appear while a
    // main dialog is also shown.
    val overlayDialogState = vm.viewUiState.overlayDialogState
    if (overlayDialogState is OrderMealOverlayDialogState.MenuPermissionAuthDialog) {
        // Closing the overlay sends DismissOverlayDialog, a different intent from DismissDialog.
        // Authorization passes the permission type and nextAction to authorizeWithLogin, and code
        // requests go to fetchSmsVerifyCode.
        LoginAuthorizeWithMenuIdDialog(
            permissionType = overlayDialogState.permissionType,
            onDismissRequest = { vm.dispatch(OrderMealViewIntent.DismissOverlayDialog) },
            onAuthorRequest = { authorizeWithLogin(vm, overlayDialogState.permissionType, overlayDialogState.nextAction, it) },
            onGetVerifyCode = { fetchSmsVerifyCode(vm, it) }
        )
    }
}

/** 编辑已加入购物车的可选套餐时，把购物车里已选的套餐项数量回填到套餐详情里 */
private fun mealSetDetailWithSelection(dish: OrderDishDetail?, dishDetailBean: DishDetailBean?): DishDetailBean? {
    // `dish?.mealSetInfoList` is null when dish is null, so a missing dish or an empty selection
    // returns the bean exactly as given, null included.
    if (dish?.mealSetInfoList.isNullOrEmpty()) return dishDetailBean
    // apply changes the given bean in place and returns the same object, so the bean held in the
    // dialog state carries the filled counts afterwards. Both meal-set branches call this helper
    // on each recomposition.
    return dishDetailBean?.apply {
        selectableMealSetInfoList?.forEach { group ->
            group.detailList.forEach { info ->
                for (setInfo in dish!!.mealSetInfoList) {
                    // The first match sets the count and stops the scan. An item with no match
                    // keeps whatever selectedCount it already had.
                    if (setInfo.id == info.id) {
                        info.selectedCount = setInfo.count
                        break
                    }
                }
            }
            // The group total is recomputed as the sum of its items. Example: items with counts 2,
            // 1 and 0 give the group a selectedCount of 3.
            group.selectedCount = group.detailList.sumOf { it.selectedCount }
        }
    }
}
