package com.talvilia.business.ordermeal

import androidx.compose.runtime.Composable
import com.talvilia.business.base.data.enum_.CouponPlatformType
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo
import com.talvilia.business.base.data.model.bean.orderMeal.Deposit
import com.talvilia.business.base.data.model.bean.orderMeal.DepositRefundReqBean
import com.talvilia.business.base.data.model.bean.orderMeal.MemberChainInfo
import com.talvilia.business.base.data.model.bean.orderMeal.MemberInfo
import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer
import com.talvilia.business.dialog.LoginAuthor
import com.talvilia.business.ordermeal.dto.OrderPayParams
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.OrderDetailViewIntent
import unnamed.OrderMealDialogState
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel
import unnamed.PermissionType

internal fun updateWeightDishCount(vm: OrderMealViewModel, count: Int, multiple: Int) {
    // Only count is sent, as a decimal string. multiple does not reach the intent.
    vm.dispatch(OrderMealViewIntent.UpdateWeightDishCount(count.toString()))
}

internal fun confirmOrderFree(vm: OrderMealViewModel, it: String) {
    vm.dispatch(OrderMealViewIntent.ConfirmOrderFree(it))
}

internal fun saveTakeNo(vm: OrderMealViewModel, it: String) {
    vm.dispatch(OrderMealViewIntent.SaveTakeNo(it))
}

internal fun searchDepositCustomer(vm: OrderMealViewModel, it: String) {
    vm.dispatch(OrderMealViewIntent.SearchDepositCustomer(it))
}

internal fun queryCouponList(
    vm: OrderMealViewModel, data: OrderMealDialogState.CouponVerifyDialog, it: String
) {
    // The platform type comes from the open dialog, and the text argument is the code to query.
    vm.orderDetailVM.dispatch(OrderDetailViewIntent.QueryCouponList(data.platformType, it))
}

internal fun createMeituanOrder(vm: OrderMealViewModel, couponList: List<CouponInfo>, platformType: Int) {
    // Only MEITUAN maps to pay type 26. Every other platform value, including unknown ones, falls
    // through to 27.
    val payType = if (platformType == CouponPlatformType.MEITUAN.typeInt) 26 else 27
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.CreateOrder(
            OrderPayParams(
                payType, 0, "", false,
                couponList = couponList
            )
        )
    )
}

internal fun queryCouponListPreVerify(
    vm: OrderMealViewModel, type: CouponPlatformType, code: String
) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.QueryCouponListPreVerify(type, code)
    )
}

internal fun groupunPreVerify(
    vm: OrderMealViewModel, couponList: List<CouponInfo>, platformType: Int
) {
    vm.orderDetailVM.dispatch(
        if (vm.viewUiState.isFullOrder) {
            OrderDetailViewIntent.GrouponPreVerifyFullJudge(
                vm.viewUiState.shopCarId ?: "", platformType, couponList
            )
        } else {
            OrderDetailViewIntent.GrouponPreVerifyFastJudge(platformType, couponList)
        }
    )
}

internal fun createDepositOrder(
    dialog: OrderMealDialogState,
    vm: OrderMealViewModel,
    deposit: Deposit
) {
    //若定金金额大于订单金额，实际默认使用订单金额
    val depositAmount = if (deposit.amount <= (dialog as OrderMealDialogState.DepositConfirmDialog).orderAmount)
        // The deposit is capped at the order amount. For example, a deposit of 5000 on a 3000
        // order sends 3000, while a 2000 deposit sends 2000. Equal amounts send the deposit
        // amount.
        deposit.amount
    else dialog.orderAmount
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.CreateOrder(
            OrderPayParams(
                32, depositAmount, "", false,
                deposit = deposit
            )
        )
    )
}

internal fun finishDepositRefund(
    vm: OrderMealViewModel,
    payType: Int,
    depositId: String
) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.FinishOrder(
            depositRefundReqBean = DepositRefundReqBean(
                depositId = depositId,
                paymentType = payType,
                reason = "订金退款"
            ),
            reverseFlag = vm.viewUiState.isSettlementCancelState
        )
    )
}

internal fun searchCreditCustomer(vm: OrderMealViewModel, it: String) {
    vm.dispatch(OrderMealViewIntent.SearchCreditCustomer(it))
}

internal fun showCreditConfirm(vm: OrderMealViewModel, customer: OnCreditCustomer) {
    vm.dispatch(
        OrderMealViewIntent.ShowDialog(
            OrderMealDialogState.OnCreditConfirmDialog(
                customer
            )
        )
    )
}

internal fun onCreditConfirmed(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.OnCreditConfirmDialog,
    customer: OnCreditCustomer,
    amount: Int
) {
    // When the customer requires a password, a password dialog opens instead of paying. Payment
    // then happens later in onCreditPwdVerified.
    if (customer.pwdValidate) {
        vm.dispatch(
            OrderMealViewIntent.ShowDialog(
                OrderMealDialogState.OnCreditPayPwdVerifyDialog(
                    amount,
                    customer
                )
            )
        )
    } else {
        // With no password required, the payment goes out straight away with an empty password.
        // The consumer id comes from the dialog's customer, not from the customer argument.
        vm.dispatch(
            OrderMealViewIntent.OrderPay(
                OrderPayParams(
                    31, amount, "", false,
                    onCreditCustomerId = data.customer.id,
                    onCreditCustomerPwd = ""
                )
            )
        )
    }
}

internal fun orderPayWithAccount(
    vm: OrderMealViewModel,
    amount: Int,
    payType: Int,
    chargeAccountName: String,
    quickPayFlag: Boolean
) {
    vm.dispatch(
        OrderMealViewIntent.OrderPay(
            OrderPayParams(
                payType, amount, "", quickPayFlag,
                chargeAccountName = chargeAccountName
            )
        )
    )
}

internal fun addTempDish(
    vm: OrderMealViewModel,
    id: String?,
    dishName: String,
    categoryId: Int,
    price: Int,
    count: Int,
    stallIdList: List<Int>,
    unitId: Int
) {
    vm.dispatch(
        OrderMealViewIntent.AddTempDish(id, dishName, categoryId, price, count, stallIdList, unitId)
    )
}

// ---------- 会员：查询 ---------- //
internal fun searchMember(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberSearchDialog, it: String
) {
    vm.dispatch(
        OrderMealViewIntent.SearchMember(
            it, data.isQuickPay
        )
    )
}

internal fun memberLogin(
    vm: OrderMealViewModel, data: OrderMealDialogState.MemberSearchDialog, it: MemberInfo
) {
    vm.dispatch(
        OrderMealViewIntent.MemberLogin(
            it, data.isQuickPay
        )
    )
}

// ---------- 会员联查询 ---------- //
internal fun searchMemberChain(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberChainSearchDialog, it: String
) {
    vm.dispatch(
        OrderMealViewIntent.SearchMemberChain(
            it, data.isQuickPay
        )
    )
}

internal fun memberChainLogin(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberChainSelectDialog, it: MemberChainInfo
) {
    println("测试双击是否成功:${it.consumerAccountId}, ${it.membershipCardNo}")
    // The quick-pay flag comes from the select dialog, not the search dialog.
    vm.dispatch(
        OrderMealViewIntent.MemberChainLogin(
            it, data.isQuickPay
        )
    )
}

internal fun memberPwdVerified(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.MemberPwdVerifyDialog, it: String
) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.CreateOrder(
            OrderPayParams(
                4, data.orderPayParams.payAmount, "", data.orderPayParams.quickPayFlag,
                pwd = it,
                points = data.orderPayParams.points
            )
        )
    )
}

internal fun updateMemberUsePoints(vm: OrderMealViewModel, it: Double) {
    vm.dispatch(OrderMealViewIntent.UpdateMemberUsePoints(it))
}

internal fun updateMemberRechargeAmount(
    vm: OrderMealViewModel,
    amount: Int,
    isQuickPay: Boolean
) {
    // The recharge amount is dispatched before the points re-query, so the query sees the new
    // amount. isQuickPay is passed on to the query.
    vm.dispatch(OrderMealViewIntent.UpdateMemberRechargeAmount(amount))
    vm.dispatch(OrderMealViewIntent.QueryMemberPointsInfo(isQuickPay))
}

internal fun cancelOrderedTable(
    vm: OrderMealViewModel,
    isPrintTicket: Boolean,
    reduceStock: Boolean
) {
    vm.dispatch(
        OrderMealViewIntent.CancelOrderedTable(
            isPrintTicket, reduceStock
        )
    )
    // The dialog is dismissed right after the cancel intent is dispatched. It does not wait for
    // the cancel result.
    vm.dispatch(OrderMealViewIntent.DismissDialog)
}

internal fun launchSelectCount(vm: OrderMealViewModel, selectCount: Int) {
    // This runs in viewModelScope, so it is cancelled together with the view model.
    vm.viewModelScope.launch {
        turnDishFromResult(vm, selectCount)
    }
}

internal fun launchCount(vm: OrderMealViewModel, count: Int) {
    // Launched in viewModelScope, like launchSelectCount, so it ends when the view model is
    // cleared.
    vm.viewModelScope.launch {
        modifyTableCustomerCount(vm, count)
    }
}

internal fun wipeZero(vm: OrderMealViewModel, it: Int) {
    vm.orderDetailVM.dispatch(
        OrderDetailViewIntent.WipeZero(true, it)
    )
}

internal fun onCreditPwdVerified(
    vm: OrderMealViewModel,
    data: OrderMealDialogState.OnCreditPayPwdVerifyDialog,
    pwd: String,
    amount: Int,
    customer: OnCreditCustomer
) {
    vm.dispatch(
        OrderMealViewIntent.OrderPay(
            OrderPayParams(
                31, amount, "", false,
                onCreditCustomerId = data.customer.id,
                onCreditCustomerPwd = pwd
            )
        )
    )
}

internal fun authorizeWithLogin(
    vm: OrderMealViewModel,
    permissionType: PermissionType,
    nextAction: () -> Unit,
    it: LoginAuthor
) {
    when (it) {
        is LoginAuthor.Password -> {
            vm.accountAuthorize(
                permissionType,
                it.account.value,
                it.password.value
            ) {
                // The follow-up action runs before the overlay is dismissed, and only from inside
                // the authorize callback. Nothing happens here until that callback fires.
                nextAction.invoke()
                vm.dispatch(OrderMealViewIntent.DismissOverlayDialog)
            }
        }

        is LoginAuthor.VerificationCode -> {
            vm.smsAuthorize(
                permissionType,
                it.phone.value,
                it.code.value
            ) {
                // The SMS path runs in the same order as the password path: the action first, then
                // the dismiss.
                nextAction.invoke()
                vm.dispatch(OrderMealViewIntent.DismissOverlayDialog)
            }
        }
    }
}

internal fun fetchSmsVerifyCode(vm: OrderMealViewModel, it: String) {
    vm.getSmsVerifyCode(it)
}

@Composable
private fun orderMealDialogManagerComponentRestart() {
    OrderMealDialogManagerComponent()
}
