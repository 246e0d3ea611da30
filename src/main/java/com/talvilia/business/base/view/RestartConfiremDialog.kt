/*
 * Shows a confirm dialog that asks whether to restart now. Separately, restartApplication
 * relaunches a fixed executable and ends this process.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import unnamed.CommonConfirmDialog

@Composable
fun RestartConfirmDialog(
    showDialog: MutableState<Boolean>,
    path: String = "",
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {

    // The callbacks only forward to the caller, so any restart must happen inside the caller's
    // onConfirm.
    CommonConfirmDialog(
        showDialog = showDialog,
        onConfirm = { onConfirm() },
        onCancel = { onCancel() },
        content = {
            Text("服务配置已修改，是否立即重启应用", modifier = Modifier.fillMaxWidth())
        },
        confirmButtonText = "立即重启",
        cancelButtonText = "稍后再说"
    )
}

/**
 * 重启应用的方法
 */
fun restartApplication() {
    try {
        // This is a relative path, so it resolves against the current working directory.
        val execPath = "智掌柜码上餐厅.exe"
        if (Files.exists(Paths.get(execPath))) {
            ProcessBuilder("cmd", "/c", "start", execPath, "StartCmdCheck~{\"kpms\":1}").start()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // This runs in finally, so the process exits even when the executable is missing or fails
        // to launch.
        System.exit(0)
    }
}
