/*
 * Shows a confirmation dialog while the view model's cancel-all flag is true; every button and
 * every outside dismissal lowers the flag, and only the confirm button then calls
 * cancelAllSellout.
 */
package com.talvilia.business.sellout

import androidx.compose.runtime.Composable

@Composable
fun SelloutCancelAllConfirmDialog(viewModel: SelloutPageViewModel){
    if (viewModel.viewUiState.selloutCancelAllDialog.value) {
        SelloutConfirmDialog(
            {
                viewModel.viewUiState.selloutCancelAllDialog.value = false
            },
            "要把全部菜品的沽清都清空吗？",
            "确认",
            {
                viewModel.viewUiState.selloutCancelAllDialog.value = false
                viewModel.cancelAllSellout()
            },
            "取消",
            {
                viewModel.viewUiState.selloutCancelAllDialog.value = false
            }
        )
    }
}
