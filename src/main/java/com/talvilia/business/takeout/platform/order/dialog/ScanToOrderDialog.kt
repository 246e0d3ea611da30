/*
 * Shows a modal dialog that collects the characters a barcode scanner types as keyboard input and
 * reports the scanned text when Enter is released. When it opens, the dialog's Column takes focus.
 * Each released key other than Enter goes through handleKeyEvent, which appends its character code
 * to a remembered list. Releasing Enter builds a string from that list for onScanResult and clears
 * the list. The close icon calls onDismissRequest directly, and the Dialog calls it on outside
 * dismissal.
 */
package com.talvilia.business.takeout.platform.order.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.talvilia.business.base.util.black50
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.theme
import com.talvilia.logging.fsLogger
import com.talvilia.takeout.generated.resources.Res
import com.talvilia.takeout.generated.resources.takeout_scan_2_order_tip
import org.jetbrains.compose.resources.painterResource

@Composable
fun ScanToOrderDialog(
    onDismissRequest: () -> Unit,
    onScanResult: (String) -> Unit
) {
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        // The focus request runs once, when the dialog first composes, so scanner keystrokes reach
        // the Column without a tap; LaunchedEffect(Unit) does not re-run on recomposition.
        val focusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
        // remember keeps the collected codes across recompositions; otherwise each recomposition
        // would start a new, empty list.
        val keyCodeList = remember { mutableStateListOf<Long>() }
        // Enter on key-up joins the collected characters with no separator, passes them on, then
        // empties the list so the next scan starts fresh.
        val sendScan = {
            onScanResult(keyCodeList.joinToString("") { code -> code.toInt().toChar().toString() })
            keyCodeList.clear()
        }
        Column(
            modifier = Modifier
                .width(350.dp)
                .height(400.dp)
                .background(Color.White, RoundedCornerShape(4.dp))
                .focusable()
                .focusRequester(focusRequester)
                .onFocusEvent { fsLogger.debug("isFocus = ${it.isFocused}") }
                .onKeyEvent {
                    // Enter is tested before handleKeyEvent runs, so Enter's own code is never
                    // added. For example, released keys '1', '2' and '3' store [49, 50, 51], and
                    // Enter then sends "123".
                    if (it.type == KeyEventType.KeyUp && it.key == Key.Enter) {
                        sendScan()
                        true
                    } else {
                        // handleKeyEvent returns true for every event, so the Column consumes all
                        // key events and none reach outer handlers.
                        handleKeyEvent(it, keyCodeList)
                    }
                }
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all width left over after the icon, which keeps the
                // close icon at the row's right edge.
                Text(
                    text = "请使用小白盒/扫码枪扫码出单",
                    modifier = Modifier.weight(1f),
                    color = Color.textBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 16.sp
                )
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    modifier = Modifier
                        .focusable(enabled = false)
                        .size(30.dp).clickable { onDismissRequest() }
                        .padding(5.dp).onKeyEvent {
                            // Releasing Enter while this handler receives events also sends the
                            // scan; it returns true for every event, consuming all keys it sees.
                            if (it.type == KeyEventType.KeyUp && it.key == Key.Enter) sendScan()
                            true
                        },
                    tint = Color.black50
                )
            }
            // The prompt text is drawn over the image, aligned to its bottom centre inside the
            // same Box.
            Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                Image(
                    painter = painterResource(Res.drawable.takeout_scan_2_order_tip),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
                Text(
                    text = "扫描小票出餐码条形码",
                    modifier = Modifier.align(Alignment.BottomCenter)
                        .padding(40.dp),
                    color = Color.theme,
                    lineHeight = 16.sp
                )
            }
        }
    }
}

// Records the character code of every released key and consumes all key events.
internal fun handleKeyEvent(
    event: KeyEvent,
    keyCodeList: MutableList<Long>
): Boolean {
    // Only key-up is recorded, so each keystroke adds one entry rather than two for press and
    // release.
    if (event.type == KeyEventType.KeyUp) {
        // The UTF-16 character code is stored, so the string built from this list is the scanned
        // text; keys without a character, such as Shift (AWT's CHAR_UNDEFINED, 0xFFFF), are skipped.
        val codePoint = event.utf16CodePoint
        // Zero codes are skipped. The code is widened to Long for storage; sendScan narrows it
        // back with toInt().toChar(), so 65 becomes 'A'.
        if (codePoint > 0 && codePoint != 0xFFFF) keyCodeList.add(codePoint.toLong())
    }
    return true
}
