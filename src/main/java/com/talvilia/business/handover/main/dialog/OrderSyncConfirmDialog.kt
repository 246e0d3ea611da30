/*
 * Shows a confirm dialog that blocks shift handover while `count` orders remain unuploaded,
 * offering to upload them or cancel.
 */
package com.talvilia.business.handover.main.dialog

import androidx.compose.runtime.Composable
import com.talvilia.business.dialog.ConfirmDialog

@Composable
fun OrderSyncConfirmDialog(
    count: Int,
    onDismissRequest: () -> Unit = {},
    onConfirmRequest: () -> Unit = {}
) {
    // Cancel and dismissal share `onDismissRequest`, so both close the dialog the same way; the
    // default callbacks do nothing.
    ConfirmDialog(
        onDismissRequest,
        "您有${count}个订单未上传到云端服务器，请连接网络上传订单后再进行交班",
        null,
        "上传订单",
        onConfirmRequest,
        "取消",
        onDismissRequest
    )
}
