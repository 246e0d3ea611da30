/*
 * Wraps CommonConfirmDialog as a quit prompt with a fixed message and fixed button labels. The
 * caller's visibility state and callbacks are passed through to it.
 */
package com.talvilia.business.login

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import unnamed.CommonConfirmDialog

@Composable
fun LogoutConfirmDialog(
    showDialog: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
){
    // Each callback is wrapped in a lambda that calls the caller's callback unchanged.
    CommonConfirmDialog(
        showDialog,
        content = {
            Text("确定退出应用嘛？", color = Color.Black)
        },
        confirmButtonText = "确定退出",
        cancelButtonText = "继续使用",
        onConfirm = { onConfirm.invoke() },
        onCancel = { onCancel.invoke() }
    )
}
