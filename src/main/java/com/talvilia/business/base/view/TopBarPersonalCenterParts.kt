/*
 * Holds the pieces behind the top bar's popups: loading the saved full-screen setting into a
 * state, a dialog title row with a close icon, a web page listener for the help centre, and the
 * handover-and-logout confirmation. The sync function and the listener write into a MutableState
 * the caller passes in. The logout dialog clears the top bar's showAutoTurnAndLoginOutDialog flag,
 * so the caller shows it by setting that flag.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AlertDialog
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.views.toast.ToastManager
import com.talvilia.webview.javafx.WebViewPageStateListener
import kotlinx.coroutines.launch

/** Whether the window runs full screen, as saved in the settings ("WINDOW_FULL_SCREEN"). */
fun syncFullScreenState(isFullScreenState: MutableState<Boolean>) {
    // The setting is read synchronously with false as the default, so a missing setting leaves the
    // window out of full screen.
    isFullScreenState.value = DataStoreUtils.getSyncData("WINDOW_FULL_SCREEN", false)
}

/** A dialog's title with a close icon at the end. */
@Composable
fun DialogTitleView(title: String, onClose: () -> Unit) {
    // The title takes the remaining width (weight 1f), which pushes the close icon to the row's
    // end.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = Color.textBlack,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Padding is applied after clickable, so the whole 30dp square takes the tap while the
        // glyph is drawn at 20dp.
        Icon(
            Icons.Default.Close,
            contentDescription = null,
            tint = Color.black50,
            modifier = Modifier.size(30.dp).clickable(onClick = onClose).padding(5.dp)
        )
    }
}

/** Hides the help centre's progress bar once its page has loaded (or failed to). */
class HelpCenterPageStateListener(private val showContent: MutableState<Boolean>) : WebViewPageStateListener {
    override fun onPageStart() {
        // Each new load hides the content again, so a reload shows the progress bar until the page
        // finishes.
        showContent.value = false
    }

    /**
     * Progress is ignored; only start and finish switch the content.
     */
    override fun onPageLoading(progress: Float) {}

    override fun onPageFinished() {
        showContent.value = true
    }
}

/**
 * Asks whether to hand the shift over and log out. Confirming logs out with the handover
 * (syjLogOut(false)), which also clears the local session and every swing-layer dialog.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun showAutoTurnDialog() {
    val scope = rememberCoroutineScope()
    // Any dismissal, whether an outside tap or 取消, only clears the flag; only 确定 logs out.
    AlertDialog(
        onDismissRequest = { showAutoTurnAndLoginOutDialog = false },
        confirmButton = {
            TextButton(onClick = {
                showAutoTurnAndLoginOutDialog = false
                scope.launch {
                    // A failed logout is shown as a toast with the exception's message instead of
                    // escaping the coroutine.
                    try {
                        logOutAndClearDialogs()
                    } catch (e: Exception) {
                        ToastManager.showToast(e.message)
                    }
                }
            }) {
                Text("确定")
            }
        },
        dismissButton = {
            TextButton(onClick = { showAutoTurnAndLoginOutDialog = false }) {
                Text("取消")
            }
        },
        title = { Text("提示") },
        text = { Text("确定交班并退出登录吗？") }
    )
}
