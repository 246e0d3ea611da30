/*
 * Buffers key codes from a scanner-style key stream and decodes them when Enter arrives. Each
 * non-Enter key-up adds its code to the shared list. Enter turns the buffered codes into a string
 * through ScanBoxUtil, logs the string and empties the list for the next scan.
 */
package com.talvilia.business.ordermeal.dialog.member

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.talvilia.business.base.util.ScanBoxUtil
import com.talvilia.business.base.util.isEnter
import com.talvilia.logging.fsLogger

internal class MemberChainKeyHandler(
    private val keyCodeList: SnapshotStateList<Long>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val isEnter = event.isEnter()

        if (event.type == KeyEventType.KeyUp && !isEnter) {
            keyCodeList.add(event.key.keyCode)
        }

        if (isEnter && keyCodeList.size > 0) {
            val scanStr = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.toList()))
            fsLogger.debug("扫描结果：$scanStr")

            keyCodeList.clear()
        }

        // Every event is reported as consumed, including an Enter that arrives while the buffer is
        // empty.
        return true
    }

}
