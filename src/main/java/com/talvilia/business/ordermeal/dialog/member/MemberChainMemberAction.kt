/*
 * Opens the member screen in add-member mode and passes the current member's phone as the recharge
 * key; the navigation result is not used.
 */
package com.talvilia.business.ordermeal.dialog.member

import com.talvilia.business.base.navigator.FSNavigatorManager

import unnamed.OrderMealViewModel

/**
 * 会员链加入会员
 */
internal class MemberChainMemberAction(
    private val vm: OrderMealViewModel,
) {
    suspend operator fun invoke() {
        val combineMemberInfo = vm.viewUiState.combineMemberInfo
        // Each step of this chain is null-safe, so a missing member does not throw here.
        val phone = combineMemberInfo?.memberInfo?.phone
        val path = "memberMain/{isAddMember}?/{isRecharge}?/{rechargeKey}&isAddMember=true&rechargeKey=${phone}"
        FSNavigatorManager.navigator.navigateForResult(
            path
        )
    }
}
