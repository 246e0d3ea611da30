/*
 * Opens the member main screen for a result. The route query carries isAddMember=true and the
 * current member's phone as rechargeKey.
 */
package com.talvilia.business.ordermeal.dialog.member

import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewModel

class MemberMainNavigation(private val vm: OrderMealViewModel) {
    suspend fun open() {
        val uiState = vm.viewUiState
        val combineMemberInfo = uiState.combineMemberInfo
        // Null when no member info exists; interpolation then puts the text null into the route.
        val phone = combineMemberInfo?.memberInfo?.phone
        val route = "memberMain/{isAddMember}?" +
                "/{isRecharge}?" +
                "/{rechargeKey}" +
                "&isAddMember=true&rechargeKey=$phone"
        FSNavigatorManager.navigator.navigateForResult(route)
    }
}
