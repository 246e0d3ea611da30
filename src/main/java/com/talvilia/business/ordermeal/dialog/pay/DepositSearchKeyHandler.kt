/*
 * Gathers scanner keystrokes into a shared list. On Enter it passes the gathered codes to
 * ScanBoxUtil.handleKeyCodes, logs the result and empties the list.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.talvilia.business.base.util.ScanBoxUtil
import com.talvilia.business.base.util.isEnter
import com.talvilia.logging.fsLogger

import java.util.ArrayList

private class DepositSearchKeyHandler(private val keyCodeList: SnapshotStateList<Long>) :
    (KeyEvent) -> Boolean { /*扫描枪*/
    override fun invoke(event: KeyEvent): Boolean {
        val isEnter = event.isEnter()
        // Only key-up is recorded, so each non-Enter key adds one code, not two.
        if (event.type == KeyEventType.KeyUp && !isEnter) {
            keyCodeList.add(event.key.keyCode)
        }
        if (isEnter && keyCodeList.isNotEmpty()) {
            // Copies the list before it is cleared. After the clear, a further Enter event finds
            // the list empty and does nothing.
            val scanStr = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.toList()))
            fsLogger.debug("扫描结果：$scanStr")
            keyCodeList.clear()
        }
        // Returns true for every event, including those not recorded.
        return true
    }
}
