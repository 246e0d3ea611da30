/*
 * Shows an upload prompt while orderUploadDialog is above zero. Each button and dismissal resets
 * it to 0. Upload starts the offline order sync for the logged-in shop.
 */
package com.talvilia.business.order.index.instore.dialog

import androidx.compose.runtime.Composable
import com.talvilia.business.base.UserManager
import com.talvilia.business.dialog.ConfirmDialog
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.localservice.OfflineOrderSynchronizer

@Composable
fun OrderSyncConfirmDialog(viewModel: InStoreViewModel) {
  val pending = viewModel.orderUploadDialog.value
  if (pending > 0) {
    ConfirmDialog(
      onDismissRequest = { viewModel.orderUploadDialog.value = 0 },
      message = "请先上传订单到云端服务器！",
      positiveButtonText = "上传",
      positiveButtonOnClick = {
        UserManager.getLoginInfo()?.shopId?.toInt()
          ?.let { id ->
            viewModel.orderUploadDialog.value = 0
            // The count is reset only when a shop id is found, so without login info the prompt
            // stays open.
            OfflineOrderSynchronizer.get().sync(id, "订单上传成功")
          }
      },
      negativeButtonText = "取消",
      negativeButtonOnClick = {
        viewModel.orderUploadDialog.value = 0
      }
    )
  }
}
