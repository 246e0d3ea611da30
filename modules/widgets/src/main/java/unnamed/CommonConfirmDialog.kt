/*
 * Draws a modal confirmation dialog driven by a flag the caller holds. While the flag is false
 * nothing is composed. While it is true, a Compose Dialog shows the caller's content above two
 * buttons of equal width. Neither button nor a click outside resets the flag, so the callbacks
 * must do it, or the dialog stays open.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

/**
 * The two-button confirmation dialog, shown while [showDialog] is true: [content] above a cancel
 * and a confirm button. The caller closes it (clears [showDialog] or its own dialog state) in
 * its callbacks. The cancel button calls [onCancel], or [onDismiss] when there is no [onCancel];
 * a click outside calls [onDismiss], or [onCancel] when there is no [onDismiss].
 */
@Composable
fun CommonConfirmDialog(
    showDialog: MutableState<Boolean>,
    content: @Composable () -> Unit,
    cancelButtonText: String = "取消",
    confirmButtonText: String = "确定",
    onCancel: (() -> Unit)? = null,
    onConfirm: () -> Unit = {},
    onDismiss: (() -> Unit)? = null,
) {
    // Reading showDialog.value here subscribes this composable, so clearing the flag removes the
    // Dialog on the next recomposition.
    if (!showDialog.value) return
    // A dismiss request prefers onDismiss; when both callbacks are null it is ignored and the
    // dialog stays.
    Dialog(onDismissRequest = { (onDismiss ?: onCancel)?.invoke() }) {
        Column(
            Modifier
                .width(400.dp)
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Content is centred in a box at least 80 dp tall, so a short message still gives the
            // dialog a steady height.
            Box(Modifier.fillMaxWidth().heightIn(min = 80.dp), contentAlignment = Alignment.Center) {
                content()
            }
            Row(Modifier.fillMaxWidth().padding(top = 20.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Cancel prefers onCancel, the mirror of the dismiss rule; e.g. when only
                // onDismiss is given, both cancel and a click outside call it.
                ConfirmButton(
                    text = cancelButtonText,
                    textColor = WidgetTextBlack,
                    fontSize = 16.sp,
                    modifier = Modifier.weight(1f).height(44.dp).border(1.dp, WidgetLine, RoundedCornerShape(8.dp)),
                    backgroundColor = Color.White,
                    onClick = { (onCancel ?: onDismiss)?.invoke() }
                )
                // Confirm calls onConfirm directly, with ConfirmButton's default theme colours.
                ConfirmButton(
                    text = confirmButtonText,
                    fontSize = 16.sp,
                    modifier = Modifier.weight(1f).height(44.dp),
                    onClick = onConfirm
                )
            }
        }
    }
}
