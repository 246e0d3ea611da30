/*
 * Consumes only the Enter key: it converts the shared key-code list into a string with ScanBoxUtil
 * and passes any non-empty result to onScanResult, while every other key is returned unconsumed.
 */
package com.talvilia.business.takeout.platform.order.dialog

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key

import com.talvilia.business.base.util.ScanBoxUtil

class ScanEnterKeyHandler(
    private val keyCodeList: SnapshotStateList<Long>,
    private val onScanResult: (String) -> Unit
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        return if (it.key == Key.Enter) {
            val scanStr = ScanBoxUtil.handleKeyCodes(keyCodeList)
            // An empty conversion still consumes Enter but skips the callback.
            if (scanStr.isNotEmpty()) {
                onScanResult(scanStr)
            }
            true
        } else {
            false
        }
    }
}
