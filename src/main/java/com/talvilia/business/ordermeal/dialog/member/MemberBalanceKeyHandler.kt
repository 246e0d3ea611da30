/*
 * Buffers key codes from a keyboard-style scanner and decodes them on Enter. The caller owns the
 * list, so codes persist between events until a decode clears them.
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
import java.util.ArrayList

class MemberBalanceKeyHandler(
    private val keyCodeList: SnapshotStateList<Long>
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val isEnter = event.isEnter()
        if (event.type == KeyEventType.KeyUp && !isEnter) {
            keyCodeList.add(event.key.keyCode)
        }
        //退出扫码
        if (isEnter && keyCodeList.size > 0) {
            // Enter counts on both press and release. For codes 1,2,3 then Enter, the press
            // decodes [1,2,3] and clears. The release then finds an empty list and does nothing.
            val scanResult = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.toList()))
            fsLogger.debug("扫描结果：${scanResult}")
            keyCodeList.clear()
        }
        // Every event is reported as consumed.
        return true
    }
}
