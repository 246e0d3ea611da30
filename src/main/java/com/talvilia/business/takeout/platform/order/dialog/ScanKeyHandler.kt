/*
 * Adapts handleKeyEvent into a key-event callback, forwarding every event with the shared key-code
 * list and returning whatever handleKeyEvent decides about consuming it.
 */
package com.talvilia.business.takeout.platform.order.dialog

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.KeyEvent

class ScanKeyHandler(
    private val keyCodeList: SnapshotStateList<Long>
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        return handleKeyEvent(it, keyCodeList)
    }
}
