/*
 * Opens the member screen in recharge mode for the current member's phone and, once it returns a
 * result, asks the view model to refresh that member.
 */
package com.talvilia.business.ordermeal.member

import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

/**
 * 充值会员
 */
suspend fun rechargeMember(vm: OrderMealViewModel) {
    val uiState = vm.viewUiState
     val memberPhone = uiState.combineMemberInfo?.memberInfo?.phone
    val route =
        "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}&isRecharge=true&rechargeKey=$memberPhone"
    val result = FSNavigatorManager.navigator.navigateForResult(route)
    // Any non-null result counts as a finished recharge; phone and card number are read again from
    // the current state, with empty strings when absent.
    if (result != null) {
        vm.dispatch(OrderMealViewIntent.UpdateMemberAfterRecharge(vm.viewUiState.combineMemberInfo?.memberInfo?.phone?:"", vm.viewUiState.combineMemberInfo?.memberInfo?.physicalCardNo ?: ""))
    }
}
