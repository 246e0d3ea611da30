/*
 * Consumes every key event. Key releases other than Enter add their key codes to keyCodeList. An
 * Enter with buffered codes hands a copy to ScanBoxUtil and stores the decoded text in scanCardNo.
 */
package com.talvilia.business.member.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

import com.talvilia.business.base.util.ScanBoxUtil
import com.talvilia.logging.fsLogger

// Collects scanner key codes until Enter, then decodes them into the scanned card number.
@OptIn(ExperimentalComposeUiApi::class)
class ScanKeyHandler(private val keyCodeList: SnapshotStateList<Long>, private val scanCardNo: MutableState<String>) :
    (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val currentKey = Key(event.key.nativeKeyCode)
        val isEnterKey = currentKey == Key.Enter
        // Only KeyUp is buffered, so each press is recorded once. Enter is never buffered, whether
        // it is a press or a release.
        if (event.type == KeyEventType.KeyUp && !isEnterKey) {
            keyCodeList.add(event.key.keyCode)
        } else {
            // An Enter with an empty buffer changes nothing.
            if (isEnterKey && keyCodeList.isNotEmpty()) {
                // A copy is passed before clear(), so the decoder never sees an emptied list.
                val scanResult = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.toList()))
                fsLogger.debug("扫描结果：" + scanResult)
                keyCodeList.clear()
                scanCardNo.value = scanResult
            }
        }
        // Returning true marks every event, scanner or not, as handled.
        return true
    }
}
