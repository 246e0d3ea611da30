/*
 * When its DisposableEffect leaves composition, this force-clears focus through the FocusManager,
 * whatever element held it.
 */
package com.talvilia.business.member.dialog

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager

class FocusClearOnDispose(private val focusManager: FocusManager) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus(force = true)
    }
}
