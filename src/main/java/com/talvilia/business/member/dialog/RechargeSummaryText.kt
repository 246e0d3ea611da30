/*
 * Shows the real and giving amounts of viewUiState.mRechargeInfo in one line of white text, with
 * each amount passed through AmountUtil.changeF2Y.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.talvilia.business.base.util.AmountUtil
import unnamed.MemberPageViewModel

@Composable
fun ColumnScope.RechargeSummaryText(viewModel: MemberPageViewModel) {
    // When mRechargeInfo is null, both amounts reach changeF2Y as null.
    Text(
        text = "储值余额：${AmountUtil.changeF2Y(viewModel.viewUiState.mRechargeInfo?.realAmount)}，赠送余额：${AmountUtil.changeF2Y(viewModel.viewUiState.mRechargeInfo?.givingAmount)}",
        color = Color.White
    )
}
