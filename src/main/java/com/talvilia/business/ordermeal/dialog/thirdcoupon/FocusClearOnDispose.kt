/*
 * When its effect leaves composition, it clears focus with force so no field keeps focus.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager

private class FocusClearOnDispose(private val focusManager: FocusManager) :
    DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus(force = true)
    }
}
