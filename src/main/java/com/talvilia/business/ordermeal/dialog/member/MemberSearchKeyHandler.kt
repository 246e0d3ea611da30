/*
 * Gathers scanner key codes delivered as keyboard events and decodes them when Enter is seen. The
 * caller owns the list, so codes persist until a decode clears them.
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

class MemberSearchKeyHandler(
    private val keyCodeList: SnapshotStateList<Long>
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val isEnter = event.isEnter()
        if (event.type == KeyEventType.KeyUp && !isEnter) {
            keyCodeList.add(event.key.keyCode)
        }
        //退出扫码
        if (isEnter && keyCodeList.size > 0) {
            // Enter matches on press and on release. With codes 7,8 buffered, the press decodes
            // [7,8] and clears, leaving nothing for the release.
            val scanResult = ScanBoxUtil.handleKeyCodes(ArrayList(keyCodeList.toList()))
            fsLogger.debug("扫描结果：${scanResult}")
            keyCodeList.clear()
        }
        // Consumes all events, Enter or not.
        return true
    }
}
