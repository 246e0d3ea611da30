/*
 * Shows a sell-out settings dialog for the selected dish sizes while the view model's
 * selloutEditMultiDialog state holds a value, and closes it by setting that state to null.
 * Confirming runs realSellout on an IO coroutine. On success it closes the dialog, clears the
 * selection and refreshes both lists; otherwise it shows the response message. Cancelling opens a
 * second dialog whose positive button closes everything and calls setSellout with sellOut false
 * and zero counts.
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
fun SelloutEditMultiDialog(viewModel: SelloutPageViewModel) {
    val selloutEditMultiDialog = viewModel.viewUiState.selloutEditMultiDialog
    val dishSizes = selloutEditMultiDialog.value
    // A null value means the dialog is closed, so nothing is composed.
    if (dishSizes != null) {


        // The remembered flag is dropped once dishSizes turns null, because this block leaves
        // composition.
        val showConfirmDialog = remember { mutableStateOf(false) }
        // The config is rebuilt from the current dish sizes on each recomposition.
        val config = dishSizes.toSelloutEditConfig()

        val scope = rememberCoroutineScope()

        SelloutEditDialog(
            config, onDismissRequest = {
                selloutEditMultiDialog.value = null
            },
            onCancelRequest = {
                // 显示 确认清理dialog
                showConfirmDialog.value = true

            },
            "确认沽清设置(已选菜品:${dishSizes.size})",
            onConfirmRequest = { req ->
                scope.launch(Dispatchers.IO) {
                    try {

                        val sizeList = config.sizes
                        val resp = viewModel.realSellout(
                            dishSizes = sizeList,
                            unitName = null,
                            stockType = req.stockType,
                            sellOut = true,
                            count = req.count,
                            sellOutPerDayCount = req.sellOutPerDayCount ?: 0,
                            totalSellOutPerDayCount = req.totalSellOutPerDayCount ?: 0
                        )

                        if (resp.isSuccess) {
                            //关闭弹窗
                            selloutEditMultiDialog.value = null
                            // The selection is cleared only on success, so after a failure the
                            // dialog and selection stay for another try.
                            viewModel.editDishSizes.value = setOf()
                            viewModel.refreshSelloutList()
                            viewModel.refreshDishListInSellout()
                        } else {
                            ToastManager.showToast(resp.msg)
                        }
                    } catch (e: Exception) {
                        // Exceptions are only printed, so the dialog stays open with no toast.
                        e.printStackTrace()
                    }
                }
            },
        )

        if (showConfirmDialog.value) {
            // Nulling the dialog state in the positive handler also removes this confirm dialog
            // with its block.
            SelloutConfirmDialog(
                onDismissRequest = {
                    showConfirmDialog.value = false
                },
                message = "是否确定取消沽清?",
                positiveButtonText = "确定",
                positiveButtonOnClick = {
                    //关闭弹窗
                    selloutEditMultiDialog.value = null
                    viewModel.setSellout(
                        dishSizes = config.sizes,
                        count = 0,
                        sellOut = false,
                        stockType = 1,
                        sellOutPerDayCount = 0,
                        totalSellOutPerDayCount = 0,
                    )
                },
                negativeButtonText = "取消",
                negativeButtonOnClick = {
                    showConfirmDialog.value = false
                },
            )
        }

    }

}
