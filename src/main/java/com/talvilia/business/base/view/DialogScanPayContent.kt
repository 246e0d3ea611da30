/*
 * Renders the scan-to-pay dialog body with Compose inside a Swing JDialog. Instances are invoked
 * as a composable function. Pressing Escape, clicking the full-size backdrop, or the inner
 * dialog's own dismiss callback each call onDismiss and then hide and dispose the JDialog. On
 * entering composition it starts observeFieldEffect on the hidden scan field. It also places a
 * 500.dp-tall block in the vertical middle of the main window's root pane.
 */
package com.talvilia.business.base.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp

import com.talvilia.views.FSWindowManager

import javax.swing.JDialog
import javax.swing.JTextField

class DialogScanPayContent (
    private val onDismiss: () -> Unit,
    private val jDialog: JDialog,
    private val remainAmount: Int,
    private val observeScanTextField: JTextField,
    private val onPayClick: (Long, String, Boolean) -> Unit,
) : @Composable () -> Unit{

    /** Escape dismisses the dialog the same way as a backdrop click. */
    private val keyEventHandler: (KeyEvent) -> Boolean = { event ->
        if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
            onDismiss()
            jDialog.isVisible = false
            jDialog.dispose()
            // Returning true consumes the Escape key-down; every other event returns false so
            // other handlers still receive it.
            true
        } else {
            false
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun invoke() {
        val modifier = Modifier.fillMaxSize()
            .onKeyEvent(keyEventHandler)
            .onClick {
                // 点击遮罩区域关闭对话框
                onDismiss()
                jDialog.isVisible = false
                jDialog.dispose()
            }
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The Unit key never changes, so observation starts once per entry into composition
            // and is cancelled when this content leaves it.
            LaunchedEffect(Unit) {
                observeFieldEffect(observeScanTextField)
            }

            val maxWindowHeight =
                FSWindowManager.windowRef.get()?.rootPane?.height ?: 0
            // The window height falls back to 0 when no window is referenced. If the converted
            // height is 900.dp, topSpace is 400.dp and the spacer is 200.dp, which centres the
            // 500.dp block.
            val topSpace = px2Dp(maxWindowHeight) - 500.dp
            Spacer(modifier = Modifier.height(topSpace / 2))

            SwingLayerScanPayDialog(
                amount = remainAmount,
                onPayClick = scanPayListener(onPayClick, jDialog)
            ) {
                onDismiss()
                jDialog.isVisible = false
                jDialog.dispose()
            }
        }
    }
}
