/*
 * Runs the member page's startup loads: member level data when adding, then a recharge lookup when
 * recharging with a non-empty key.
 */
package com.talvilia.business.member

import com.talvilia.business.base.UserManager
import unnamed.MemberPageViewModel

fun runMemberPageStartup(
    isAddMember: Boolean,
    viewModel: MemberPageViewModel,
    isRecharge: Boolean,
    rechargeKey: String,
) {
    if (isAddMember) {
        viewModel.getMemberLevelDataList()
    }
    if (isRecharge) {
        if (rechargeKey.isNotEmpty()) {
            // State 1 calls the three-argument form with null; other states or missing login info
            // use the two-argument call.
            if (UserManager.getLoginInfo()?.chainActivateState == 1) {
                viewModel.rechargeInfo(
                    viewModel.DIALOG_RECHARGE_MEMBER,
                    null,
                    rechargeKey
                )
            } else {
                viewModel.rechargeInfo(
                    viewModel.DIALOG_RECHARGE_MEMBER,
                    rechargeKey
                )
            }
        }
    }
}
