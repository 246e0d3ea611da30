/*
 * Serves as the disposal result of a DisposableEffect. When the effect is disposed, it drops the
 * current focus with force = true.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager

class CouponVerifyFocusDisposable(private val focusManager: FocusManager) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus(force = true)
    }
}
