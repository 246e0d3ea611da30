/*
 * Shows the sellout edit dialog for the config held in the page state, and applies the user's
 * choice through the view model. Submitting launches a coroutine on the IO dispatcher that calls
 * realSellout with the dialog's request. On success the dialog closes and both the sellout list
 * and the dish list are refreshed; on failure the response message appears as a toast. The cancel
 * button only raises a local flag that shows a confirmation dialog, and confirming it closes the
 * edit dialog and calls setSellout to clear the sellout.
 */
package com.talvilia.business.sellout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.talvilia.business.dialog.SelloutEditDialog
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun SelloutEditSingleDialog(viewModel: SelloutPageViewModel) {
    val state = viewModel.viewUiState
    // A null config means no dialog is open, so nothing is composed, not even the confirmation
    // dialog.
    val config = state.selloutEditDialog.value ?: return

    val showCancelConfirm = remember { mutableStateOf(false) }

    val coroutineScope = rememberCoroutineScope()

    SelloutEditDialog(
        config = config,
        onDismissRequest = { state.selloutEditDialog.value = null },
        onCancelRequest = { showCancelConfirm.value = true },
        cancelButtonText = "确认沽清设置"
    ) { request ->
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // Null per-day counts from the request are sent as 0, and the unit name is always
                // passed as null.
                val response = viewModel.realSellout(
                    config.sizes,
                    unitName = null,
                    count = request.count,
                    sellOut = true,
                    stockType = request.stockType,
                    sellOutPerDayCount = request.sellOutPerDayCount ?: 0,
                    totalSellOutPerDayCount = request.totalSellOutPerDayCount ?: 0,
                )
                // On failure the edit dialog stays open with its current input.
                if (response.isSuccess) {
                    state.selloutEditDialog.value = null

                    viewModel.refreshSelloutList()
                    viewModel.refreshDishListInSellout()
                } else {
                    ToastManager.showToast(response.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 确认取消沽清
    if (showCancelConfirm.value) {
        SelloutConfirmDialog(
            onDismissRequest = { showCancelConfirm.value = false },
            message = "是否确定取消沽清?",
            positiveButtonText = "确定",
            positiveButtonOnClick = {
                state.selloutEditDialog.value = null
                viewModel.setSellout(
                    config.sizes,
                    count = 0,
                    sellOut = false,
                    stockType = 1,
                    sellOutPerDayCount = 0,
                    totalSellOutPerDayCount = 0,
                )
            },
            negativeButtonText = "取消",
            negativeButtonOnClick = { showCancelConfirm.value = false }
        )
    }
}
