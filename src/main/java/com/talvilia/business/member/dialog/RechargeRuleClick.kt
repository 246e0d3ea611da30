/*
 * Returns a click handler rather than running one, and the caller must invoke it. The handler
 * stores the chosen rule in viewUiState and clears the typed amount.
 */
package com.talvilia.business.member.dialog

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.Rule
import unnamed.MemberPageViewModel

fun rechargeRuleClick(rule: Rule, viewModel: MemberPageViewModel,realAmount:MutableState<String>) = {
    if(rule.id == viewModel.CUSTOM_CASH_FLAG){
        viewModel.viewUiState=viewModel.viewUiState.copy(isShowCustomDialog = true, realAmount = 0, givingAmount = 0,
            selectRuleId = viewModel.CUSTOM_CASH_FLAG)
        realAmount.value = ""
    } else {
        viewModel.viewUiState=viewModel.viewUiState.copy(realAmount = rule.realAmount,
            givingAmount = rule.givingAmount, selectRuleId = rule.id)
        realAmount.value = ""
    }
}
