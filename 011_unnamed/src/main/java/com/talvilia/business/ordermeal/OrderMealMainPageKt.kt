package com.talvilia.business.ordermeal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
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
import com.talvilia.business.ordermeal.operationbar.operationdialog.OperationMainDialog
import com.talvilia.business.ordermeal.operationbar.TakeOrderDialog
import com.talvilia.business.ordermeal.operationbar.operationdialog.WeighDishDialog
import com.talvilia.business.ordermeal.operationbar.operationdialog.UpdateWeighDishCountDialog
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
    val vm = LocalOrderMealViewModel.current
    // The listener objects are remembered once per composition, so they capture the first vm. They
    // read vm.viewUiState inside each callback, so they see the current state when invoked, not
    // the state when they were created.
    val saleActivityClickListener by remember {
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
                        vm.dispatch(
                            OrderMealViewIntent.GetNDiscountDetail(
                                activityId,
                                saleActivity.activityName
                            )
                        )
                    }
                }
            }

            override fun onFreeOrderCancel() {
                vm.dispatch(OrderMealViewIntent.CancelOrderFree)
            }

            override fun onFreeOrderClick() {
                vm.dispatch(OrderMealViewIntent.PreCheckFreeOrder)
            }

            override fun onOverallClick() {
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
                if (currentSelectedActivityId == activityId) {
                    if (dishList.isEmpty()) {
                        vm.dispatch(OrderMealViewIntent.ClearActivity)
                    } else {
                        vm.dispatch(OrderMealViewIntent.UpdateNDiscountActivity(dishList))
                    }
                } else {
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
                vm.dispatch(
                    OrderMealViewIntent.OrderPay(
                        OrderPayParams(
                            payMode = 11,
                            amount = amount,
                            authCode = "",
                            isQuickPay = isQuickPay
                        )
                    )
                )
                //按钱箱设置开钱箱或询问
                val cashBoxState = DataStoreUtils.getSyncData("KEY_CASH_BOX_STATE", 0)
                // The stored setting falls back to 0 when it is missing. The drawer opens or the
                // prompt appears only when the setting equals one of the two CashBoxSwitch
                // statuses; any other value skips both.
                if (cashBoxState == CashBoxSwitch.BOX_AUTO.status) {
                    PrinterUtil.openCashBox()
                } else if (cashBoxState == CashBoxSwitch.BOX_ASK.status) {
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
                vm.dispatch(
                    OrderMealViewIntent.OrderPay(
                        OrderPayParams(
                            payMode = 9,
                            amount = amount.toInt(),
                            authCode = authCode,
                            isQuickPay = isQuickPay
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
            vm.viewUiState.currentSelectedActivityId
        }
    }
    // "Overall selected" is true when either the cart or the placed order carries an overall
    // activity type.
    val overAllSelected by remember(vm.orderDetailVM.viewUiState) {
        derivedStateOf {
            vm.viewUiState.shoppingCar?.overallActivityType != null ||
                    vm.orderDetailVM.viewUiState.orderDetail.overallActivityType != null
        }
    }
    // The cases are keyed on the dialog state's type, so each branch can read that state's own
    // fields after casting vm.viewUiState.dialogState.
    when (val currentDialogState = vm.viewUiState.dialogState) {
        is OrderMealDialogState.StartWork -> {
            StartWorkConfirmDialog(
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            ) { business ->
                vm.dispatch(OrderMealViewIntent.StartWork(business))
            }
        }

        is OrderMealDialogState.OrderMealQuickSelloutDialog -> {
            OrderMealQuickSelloutDialog(vm = vm,
                config = currentDialogState.config)
        }

        is OrderMealDialogState.SaleActivitySelectDialog -> {
            // Inside this branch the check is always true; it is passed as the dialog's visibility
            // flag.
            val isSaleActivityDialog =
                vm.viewUiState.dialogState is OrderMealDialogState.SaleActivitySelectDialog
            SaleActivitiesSelectDialog(
                isSaleActivitySelectDialogShow = isSaleActivityDialog,
                selectedActivityId = selectedActivityId,
                overAllSelected = overAllSelected,
                isFreeOrder = vm.viewUiState.shoppingCar?.freeOrderFlag ?: false,
                saleActivityList = vm.viewUiState.activities,
                enableClick = !vm.viewUiState.shoppingCar?.dishList.isNullOrEmpty(),
                saleActivitiesSelectDialogClickListener = saleActivityClickListener,
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.NDiscountDetailDialog -> {
            val nDiscountDetailDialogShow =
                vm.viewUiState.dialogState is OrderMealDialogState.NDiscountDetailDialog
            val dialogState = vm.viewUiState.dialogState
            NDiscountActivityDetailDialog(
                isShow = nDiscountDetailDialogShow,
                beanState = (dialogState as OrderMealDialogState.NDiscountDetailDialog).data,
                listener = nDiscountDetailClickListener,
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MealOperationDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MealOperationDialog
            OperationMainDialog(
                mealOptTypeId = dialogState.mealOptTypeId,
                dish = if (dialogState.hasInShopCar) vm.viewUiState.currentSelectDish else null,
                detailBean = vm.viewUiState.currentSelectDishDetail,
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MutableSetDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MutableSetDialog
            //多套点餐
            var hasInShopCar = dialogState.hasInShopCar
            var dish = dialogState.dish
            var mainSizeId = dialogState.mainSizeId
            //编辑状态已经加入购物车，组装毡本地已经选中的套餐项
            val detailBean = if (dialogState.dish?.mealSetInfoList.isNullOrEmpty()) {
                dialogState.dishDetailBean
            } else {
                // apply changes the bean held by the dialog state in place, not a copy.
                dialogState.dishDetailBean?.apply {
                    selectableMealSetInfoList?.forEach { group ->
                        group.detailList.forEach { info ->
                            for (setInfo in dialogState.dish?.mealSetInfoList!!) {
                                if (setInfo.id == info.id) {
                                    info.selectedCount = setInfo.count
                                    break
                                }
                            }
                        }
                        // Each group's count is increased by validNumber on every pass through
                        // this block.
                        group.selectedCount += group.validNumber
                    }
                }
            }
            MutableMealSetEditDialog(
                hasInShopCar = hasInShopCar,
                currentDish = dish,
                currentMainSizeId = mainSizeId,
                detailBean = detailBean,
                onConfirm = { dish, mainSizeId ->
                    vm.dispatch(OrderMealViewIntent.OrderMealSet(dish, mainSizeId))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MutableSetDialogForVerifyCoupon -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MutableSetDialogForVerifyCoupon
            //多套点餐
            var hasInShopCar = false
            var dish = dialogState.dish
            var mainSizeId = dialogState.mainSizeId
            //编辑状态已经加入购物车，组装毡本地已经选中的套餐项
            val detailBean = if (dialogState.dish?.mealSetInfoList.isNullOrEmpty()) {
                dialogState.dishDetailBean
            } else {
                dialogState.dishDetailBean?.apply {
                    selectableMealSetInfoList?.forEach { group ->
                        group.detailList.forEach { info ->
                            for (setInfo in dialogState.dish?.mealSetInfoList!!) {
                                if (setInfo.id == info.id) {
                                    info.selectedCount = setInfo.count
                                    break
                                }
                            }
                        }
                        group.selectedCount += group.validNumber
                    }
                }
            }
            MutableMealSetEditDialog(
                hasInShopCar = hasInShopCar,
                currentDish = dish,
                currentMainSizeId = mainSizeId,
                detailBean = detailBean,
                onConfirm = { dish, mainSizeId ->
                    vm.dispatch(
                        OrderMealViewIntent.OrderMealSetForVerifyCoupon(
                            dish,
                            mainSizeId,
                            dialogState.platformId
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.TakeTempOrderDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.TakeTempOrderDialog
            TakeOrderDialog(
                tempOrderList = dialogState.tempOrderList,
                onOpenOrDeleteOrder = { tempOrderBean ->
                    vm.dispatch(
                        OrderMealViewIntent.DeleteTempOrder(
                            tempOrderBean
                        )
                    )
                },
                onEnterShopCar = { tempOrderBean ->
                    vm.dispatch(OrderMealViewIntent.EnterShopCar(tempOrderBean))
                },
                onClearOrder = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.WeighDishDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.WeighDishDialog
            WeighDishDialog(
                clickType = dialogState.clickType,
                shoppingDish = dialogState.dish,
                addDish = dialogState.addDish,
                detailBean = dialogState.dishDetailBean,
                clickResetWeight = {
                    vm.dispatch(OrderMealViewIntent.UpdateAccumulateWeight(BigDecimal("0")))
                },
                getWeight = { dishId, weight ->
                    vm.dispatch(OrderMealViewIntent.GetCurrentWeight(dishId, weight))
                },
                initNumber = { _, number ->
                    val addDish = dialogState.addDish
                    val shoppingDish = dialogState.dish
                    if (addDish != null) {
                        // The state holds either a dish to add or a dish to change. An addition
                        // takes priority. If both are null the number is dropped.
                        vm.dispatch(OrderMealViewIntent.OrderDish(addDish, number, null))
                    } else if (shoppingDish != null) {
                        vm.dispatch(
                            OrderMealViewIntent.ModifyWeighDish(
                                shoppingDish,
                                number
                            )
                        )
                    }
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.UpdateWeightDishCountDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.UpdateWeightDishCountDialog
            UpdateWeighDishCountDialog(
                shoppingDish = dialogState.dish,
                detailBean = dialogState.dishDetailBean,
                getWeight = { dishId, weight ->
                    vm.dispatch(OrderMealViewIntent.GetCurrentWeight(dishId, weight))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.FreeOrderConflictDialog -> {
            val isFreeOrderConflictDialog =
                vm.viewUiState.dialogState is OrderMealDialogState.FreeOrderConflictDialog
            val dialogState = vm.viewUiState.dialogState
            FreeOrderConflictDialog(
                isShow = isFreeOrderConflictDialog,
                data = (dialogState as OrderMealDialogState.FreeOrderConflictDialog).data,
                listener = {
                    vm.dispatch(OrderMealViewIntent.ShowDialog(OrderMealDialogState.FreeOrderConfirmDialog))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.FreeOrderConfirmDialog -> {
            FreeOrderConfirmDialog(
                isShow = vm.viewUiState.dialogState is OrderMealDialogState.FreeOrderConfirmDialog,
                listener = {
                    it?.let { requestMemo ->
                        vm.dispatch(OrderMealViewIntent.ClickFreeOrder(reason = requestMemo))
                    }
                }, onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MenuNumberInputDialog -> {
            MenuNumberInputDialog(
                isShow = vm.viewUiState.dialogState is OrderMealDialogState.MenuNumberInputDialog,
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.SearchDishFromKeyBoard(it))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.CashPayDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.CashPayDialog
            // When the state asks for no dialog, the cash payment is confirmed straight away with
            // the remaining amount. The same listener is used, so the cash box rule applies to
            // this path too.
            if (dialogState.isShowDialog) {
                val isCashPayDialog =
                    vm.viewUiState.dialogState is OrderMealDialogState.CashPayDialog
                CashPayDialog(
                    isCashPayDialogShow = isCashPayDialog,
                    amount = dialogState.remainAmount,
                    isFullQuickPay = dialogState.isQuickPay,
                    cashPayClickListener = cashPayClickListener,
                    onDismissRequest = {
                        vm.dispatch(OrderMealViewIntent.DismissDialog)
                    }
                )
            } else {
                // This call runs during composition, so it happens again on every recomposition
                // while this state stays current.
                cashPayClickListener.onCashPayConfirm(
                    dialogState.remainAmount,
                    dialogState.isQuickPay
                )
            }
        }

        is OrderMealDialogState.DepositSearchDialog -> {
            DepositSearchDialog(
                onDepositAccountSearch = {
                    vm.dispatch(OrderMealViewIntent.QueryDepositList(it))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.CouponVerifyDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.CouponVerifyDialog

            CouponVerifyDialog(
                platFormType = dialogState.platformType,
                searchResult = dialogState.searchResult,
                onBtnVerifyClick = { code ->
                    vm.dispatch(
                        OrderMealViewIntent.VerifyCoupon(
                            platformType = dialogState.platformType,
                            verifyCouponCode = code,
                            orderId = dialogState.orderId
                        )
                    )
                },
                listener = { searchResult, platformType ->
                    vm.dispatch(
                        OrderMealViewIntent
                            .VerifyCouponConfirm(
                                platformType = platformType,
                                couponList = searchResult
                            )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.CouponPreVerifyDialog -> {
            val state = vm.viewUiState.dialogState
            state as OrderMealDialogState.CouponPreVerifyDialog
            CouponPreVerifyDialog(
                allPlatformCouponList = state.searchResult,
                listener = { platformType, code ->
                    vm.dispatch(
                        OrderMealViewIntent.PreVerifyCoupon(
                            platformType = platformType,
                            verifyCouponCode = code
                        )
                    )
                },
                couponConfirmClickListener = { list, platformType ->
                    vm.dispatch(
                        OrderMealViewIntent
                            .PreVerifyCouponConfirm(
                                platformType = platformType,
                                couponList = list
                            )
                    )
                }, onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }


        is OrderMealDialogState.DepositConfirmDialog -> {
            val state = vm.viewUiState.dialogState
            state as OrderMealDialogState.DepositConfirmDialog
            val depositList = state.depositList

            DepositConfirmDialog(
                consumeAmount = state.orderAmount,
                depositList = depositList,
                onDepositItemClick = { deposit ->
                    vm.dispatch(
                        OrderMealViewIntent.UpdateDepositDialogState(currentDialogState, deposit)
                    )
                    vm.dispatch(
                        OrderMealViewIntent.SelectDeposit(if (deposit.isSelected == true) deposit else null)
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.DepositDetailDialog -> {
            val state = vm.viewUiState.dialogState
            state as OrderMealDialogState.DepositDetailDialog
            DepositDetailDialog(
                deposit = state.deposit,
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.RefundDepositDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.RefundDepositDialog
            RefundDepositDialog(
                deposit = dialogState.deposit,
                consumeAmount = dialogState.consumeAmount,
                depositPayTypeList = dialogState.typeList,
                onDepositRefundOperate = { operateAmount, payType ->
                    vm.dispatch(
                        OrderMealViewIntent.RefundDeposit(
                            operateAmount,
                            payType
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.OnCreditSearchDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.OnCreditSearchDialog
            OnCreditInfoSearchDialog(
                creditCustomerSearchResult = dialogState.creditCustomerSearchResult,
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onCreditSearch = {
                    vm.dispatch(OrderMealViewIntent.QueryOnCreditCustomer(it))
                },
                onOnCreditCustomerItemClick = {
                    vm.dispatch(OrderMealViewIntent.SelectOnCreditCustomer(it))
                }
            )
        }

        is OrderMealDialogState.OnCreditConfirmDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.OnCreditConfirmDialog
            val remainAmount =
                vm.orderDetailVM.viewUiState.orderDetail.remainAmount
            OnCreditConfirmDialog(
                remainAmount = remainAmount ?: 0,
                onCreditCustomer = dialogState.customer,
                onBtnConfirmClick = { onCreditCustomer, remainAmount ->
                    vm.dispatch(
                        OrderMealViewIntent.OnCreditPay(
                            onCreditAmount = remainAmount,
                            customer = onCreditCustomer,
                            dialogState = dialogState
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )

        }

        is OrderMealDialogState.AccountingPayDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.AccountingPayDialog

            AccountingPayDialog(
                modifier = Modifier,
                remainAmount = dialogState.remainAmount,
                isQuickPay = dialogState.isQuickPay,
                onBtnConfirmClick = { authCode, amount, isQuickPay, isAddAccountingPayMap ->
                    vm.dispatch(
                        OrderMealViewIntent.AccountingPay(
                            authCode,
                            amount,
                            isQuickPay,
                            isAddAccountingPayMap
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                chargeAccountName = dialogState.chargeAccountName,
                combineDisplay = dialogState.combineDisplay,
            )
        }

        is OrderMealDialogState.AddTempDishDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.AddTempDishDialog
            AddTempDishDialog(
                tempDish = dialogState.orderDishDetail,
                tempDishCategoryId = dialogState.dishRowId,
                addToCartListener = { isTakeOut,
                                      deskNameOrPhoneOrNumber,
                                      isWeighDish,
                                      isUpSaleDish,
                                      upSaleDishCount,
                                      weighDishCount,
                                      tempFoodCount ->
                    vm.dispatch(
                        OrderMealViewIntent.AddTempDish(
                            isTakeOut,
                            deskNameOrPhoneOrNumber,
                            isWeighDish,
                            isUpSaleDish,
                            upSaleDishCount,
                            weighDishCount,
                            tempFoodCount
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.ScanPayDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.ScanPayDialog
            //开启接收接口服务
            TouchPayManager.getInstance()
                ?.startService(AmountUtil.changeF2Y(dialogState.remainAmount), object :
                    TouchPayManager.TouchPayCallBack {
                    // Results from the service are not handled here; the dispatched scan payment
                    // goes through scanPayClickListener.
                    override fun onCall(code: Int, result: String?) {

                    }
                })

            fsLogger.debug(
                "debug:2.2.10 扫码弹窗数据传输 \n扫码弹窗金额 = ${dialogState.remainAmount}\n是否快捷支付 = ${dialogState.isQuickPay}\n"
            )
            ScanPayDialog(
                remainAmount = dialogState.remainAmount,
                isQuickPay = dialogState.isQuickPay,
                onBookPayConfirm = scanPayClickListener,
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.GiveDishConflictDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.GiveDishConflictDialog
            GiveDishConflictDialog(
                isShow = vm.viewUiState.dialogState is OrderMealDialogState.GiveDishConflictDialog,
                content = dialogState.content,
                listener = {
                    vm.dispatch(
                        OrderMealViewIntent.GiveDish(
                            dialogState.count,
                            true,
                            true,
                            dialogState.remarkList ?: ArrayList(),
                            dialogState.inputRemark
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.DiscountAndReductionConflictDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.DiscountAndReductionConflictDialog
            DiscountAndReductionConflictDialog(
                isShow = vm.viewUiState.dialogState is OrderMealDialogState.DiscountAndReductionConflictDialog,
                content = dialogState.content,
                listener = {
                    vm.dispatch(OrderMealViewIntent.DiscountDish(true, dialogState.discountType, dialogState.discountPrice))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MemberSearchDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MemberSearchDialog
            MemberSearchDialog(
                onMemberUUIDSearch = {
                    vm.dispatch(OrderMealViewIntent.QueryMemberByUUID(it))
                },
                onMemberSearch = {
                    vm.dispatch(OrderMealViewIntent.QueryMember(it))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MemberChainSearchDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MemberChainSearchDialog
            MemberChainSearchDialog(
                onMemberChainSearch = {
                    vm.dispatch(OrderMealViewIntent.QueryMemberChainByCardNo(it))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                })
        }

        is OrderMealDialogState.MemberChainSelectDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MemberChainSelectDialog
            MemberChainSelectDialog(
                memberChainInfoList = dialogState.memberList,
                memberChainSelectClickListener = {
                    vm.dispatch(OrderMealViewIntent.QueryMemberByOpenId(it))
                }, onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MemberPwdVerifyDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MemberPwdVerifyDialog
            MemberPwdVerifyDialog(
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onConfirm = {
                    vm.dispatch(
                        OrderMealViewIntent.SendSmsWithMemberPwd(
                            onCreditOrderNumber = null,
                            tel = dialogState.tel,
                            memberPwd = it
                        )
                    )
                }
            )
        }

        is OrderMealDialogState.MemberCardDetailDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.MemberCardDetailDialog
            MemberCardInfoDialog(
                memberInfo = dialogState.memberInfo,
                onSaleActivity = null,
                onCancelClick = {
                    vm.dispatch(OrderMealViewIntent.MemberLogout)
                }, onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MemberPointsPayDialog -> {
            MemberPointsPayDialog(
                memberPointsInfo = vm.viewUiState.combineMemberInfo?.memberPointsInfo,
                memberUsePoints = vm.viewUiState.combineMemberInfo?.memberUsePoints,
                onConfirm = {
                    vm.dispatch(OrderMealViewIntent.UpdateMemberUsePoints(it))
                    vm.dispatch(
                        OrderMealViewIntent.RefreshMemberPayRemainAmount(
                            memberUsePoints = it,
                            memberUseBalance = null,
                            memberBalanceQuickPayFlag = null
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.MemberBalancePayDialog -> {
            MemberBalancePayDialog(
                remainAmount = if (vm.viewUiState.combineMemberInfo != null) vm.viewUiState.combineMemberInfo?.remainAmountAfterMemberDiscount else vm.orderDetailVM.viewUiState.orderDetail.remainAmount,
                accountBalance = vm.viewUiState.combineMemberInfo?.memberInfo?.rechargeCardAmount,
                isQuickPay = (vm.viewUiState.dialogState as OrderMealDialogState.MemberBalancePayDialog).quickPayFlag,
                onConfirm = { useBalance, quickPayFlag ->
                    vm.dispatch(OrderMealViewIntent.UpdateMemberUseBalance(useBalance))
                    vm.dispatch(OrderMealViewIntent.SendSmsWithMemberBalance(useBalance, quickPayFlag))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.NoNewlyAddedDishTipDialog -> {
            NoNewlyAddedDishTipDialog(
                isShow = mutableStateOf(vm.viewUiState.dialogState == OrderMealDialogState.NoNewlyAddedDishTipDialog),
                listener = {
                    vm.dispatch(
                        OrderMealViewIntent.SwitchRightView(
                            OrderMealRightViewState.ShowOrderDetail
                        )
                    )
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.CancelTableDialog -> {
            CancelTableDialog(
                isShow = mutableStateOf(vm.viewUiState.dialogState == OrderMealDialogState.CancelTableDialog),
                listener = {
                    vm.dispatch(OrderMealViewIntent.CancelTable)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.CancelOrderedTableDialog -> {
            CancelOrderDialog(
                onClearShoppingCarFinished = { needClearShopping, needRefundMemberBalance ->
                    vm.dispatch(
                        OrderMealViewIntent.CancelOrder(
                            needClearShopping = needClearShopping,
                            needRefundMemberBalance = needRefundMemberBalance
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.TurnDishCountModifyDialog -> {
            TurnDishCountModifyDialog(
                currentCount = (vm.viewUiState.dialogState as OrderMealDialogState.TurnDishCountModifyDialog).currentCount,
                update = {
                    vm.dispatch(OrderMealViewIntent.UpdateTurnDish(it))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.ModifyCustomerCountDialog -> {
            ModifyCustomerCountDialog(
                currentCount = (vm.viewUiState.dialogState as OrderMealDialogState.ModifyCustomerCountDialog).customerCount,
                update = {
                    vm.dispatch(OrderMealViewIntent.UpdateCustomerCount(it))
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.ShareTableOpenDialog -> {
            OpenTableForShareTableDialog(
                searchMemberResultList = vm.viewUiState.openTableSearchMemberResultList,
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.NotOrderedDishTipsDialog -> {
            CommonConfirmDialog(
                mutableStateOf(vm.viewUiState.dialogState is OrderMealDialogState.NotOrderedDishTipsDialog),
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
                    //放弃点餐，退出点餐页面
                    FSNavigatorManager.navigator.goBackWith(
                        TableStateEvent(
                            tableStatus = if (vm.viewUiState.shoppingCar?.orderPriKey != null) {
                                2
                            } else {
                                1
                            },
                            openTableId = vm.viewUiState.shopCarId ?: "",
                            remainAmount = vm.orderDetailVM.viewUiState.orderDetail.remainAmount
                                ?: 0,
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
            ReversePayBackConfirmDialog(
                isShow = vm.viewUiState.dialogState == OrderMealDialogState.ReversePayBackConfirmDialog,
                onCancelClick = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                },
                onConfirmClick = {
                    FSNavigatorManager.navigator.goBack()
                }
            )
        }

        is OrderMealDialogState.ManualWipeZeroDialog -> {
            val remainAmount =
                vm.orderDetailVM.viewUiState.orderDetail.remainAmount
            ManualWipeZeroDialog(
                remainAmount = remainAmount ?: 0,
                onBtnConfirmClick = {
                    vm.dispatch(
                        OrderMealViewIntent.ManualWipeZero(
                            wipeZeroAmount = it,
                            combineFullOrderDataBean = vm.viewUiState.combineFullOrderData
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)

                }
            )
        }

        is OrderMealDialogState.DeleteNecessityDishConfirmDialog -> {
            val dialogState = vm.viewUiState.dialogState as OrderMealDialogState.DeleteNecessityDishConfirmDialog
            CommonConfirmDialog(
                showDialog = androidx.compose.runtime.mutableStateOf(mutableStateOf(vm.viewUiState.dialogState is OrderMealDialogState.DeleteNecessityDishConfirmDialog)),
                content = {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Spacer(modifier = Modifier.height(22.dp))
                        Text(
                            text = dialogState.title,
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
                    vm.dispatch(OrderMealViewIntent.DeleteDish(isConfirmed = true))
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.OpenCashBoxAskDialog -> {
            CommonConfirmDialog(showDialog = androidx.compose.runtime.mutableStateOf(mutableStateOf(vm.viewUiState.dialogState is OrderMealDialogState.OpenCashBoxAskDialog)),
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
                    //打开钱箱
                    PrinterUtil.openCashBox()
                }
            )
        }

        is OrderMealDialogState.PayAuthDialog -> {
            PayAuthDialog(
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.OnCreditPayPwdVerifyDialog -> {
            val dialogState = vm.viewUiState.dialogState
            dialogState as OrderMealDialogState.OnCreditPayPwdVerifyDialog
            PayOnAccountPwdVerifyDialog(
                modifier = Modifier,
                onCreditCustomer = dialogState.customer,
                payAmount = dialogState.amount,
                onBtnConfirmClick = { payPwd, onCreditAmount, onCreditCustomer ->
                    vm.dispatch(
                        OrderMealViewIntent.ConfirmOnCreditPay(
                            onCreditPayPwd = payPwd,
                            onCreditAmount = onCreditAmount,
                            customer = onCreditCustomer,
                            dialogState = dialogState
                        )
                    )
                },
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.PayingTipDialog -> {
            // The hint shows only while the order detail says a payment is running. Once that flag
            // clears, the dialog closes itself during composition.
            if (vm.orderDetailVM.viewUiState.payingFlag) {
                PayingTipDialog(
                    onQueryClick = {
                        vm.orderDetailVM.dispatch(OrderDetailViewIntent.QueryOrderStatus)
                    },
                    onCancelPayClick = {
                        vm.orderDetailVM.dispatch(OrderDetailViewIntent.CancelPayingOrder)
                    },
                    onDismissRequest = {
                        vm.dispatch(OrderMealViewIntent.DismissDialog)
                    }
                )
            } else {
                // This dispatch runs during composition, so the state should change to a different
                // one.
                vm.dispatch(OrderMealViewIntent.DismissDialog)
            }
        }

        is OrderMealDialogState.ShowDishTypeRowsModifyDialog -> {
            DishTypeRowsCountModifyDialog(
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.ClearShopCarTipsDialog -> {
            ClearShopCarTipsDialog(
                onDismissRequest = {
                    vm.dispatch(OrderMealViewIntent.DismissDialog)
                }
            )
        }

        is OrderMealDialogState.ClearShopCarConfirmDialog -> {
            CommonConfirmDialog(showDialog = androidx.compose.runtime.mutableStateOf(mutableStateOf(vm.viewUiState.dialogState is OrderMealDialogState.ClearShopCarConfirmDialog)),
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
                    //清空购物车
                    vm.dispatch(OrderMealViewIntent.ClearShoppingCar)
                    vm.dispatch(OrderMealViewIntent.DismissDialog)

                }
            )
        }


        else -> {
            // Any state without a branch is closed right away, so the dialog state never stays on
            // a type with nothing drawn.
            vm.dispatch(OrderMealViewIntent.DismissDialog)
        }
    }

    // The overlay is separate from dialogState, so it can show on top of any main dialog and is
    // closed with its own intent.
    if (vm.viewUiState.overlayDialogState is OrderMealOverlayDialogState.MenuPermissionAuthDialog) {
        val overlayDialogState =
            vm.viewUiState.overlayDialogState as OrderMealOverlayDialogState.MenuPermissionAuthDialog
        val permissionType = overlayDialogState.permissionType
        val nextAction = overlayDialogState.nextAction
        LoginAuthorizeWithMenuIdDialog(
            customMenuId = permissionType,
            onDismissRequest = {
                vm.dispatch(OrderMealViewIntent.DismissOverlayDialog)
            },
            listener = {
                vm.dispatch(
                    OrderMealViewIntent.AuthorizeOnPermission(
                        permissionType = permissionType,
                        nextAction = {
                            nextAction.invoke()
                            vm.dispatch(OrderMealViewIntent.DismissOverlayDialog)
                        },
                        loginAuthor = it,
                        closeDialog = {
                            vm.dispatch(OrderMealViewIntent.DismissOverlayDialog)
                        }
                    )
                )
            },
            fastSearchMember = {
                vm.dispatch(OrderMealViewIntent.QueryFastSearchMember(it))
            }
        )
    }
}
