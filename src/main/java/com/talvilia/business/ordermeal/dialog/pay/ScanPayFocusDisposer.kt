/*
 * Returned from a DisposableEffect so that leaving composition clears focus.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager

/**
 * 页面销毁时释放焦点
 */
class ScanPayFocusDisposer(private val focusManager: FocusManager) : DisposableEffectResult {
    /**
     * Passing true forces focus to be cleared even where it would otherwise stay.
     */
    override fun dispose() {
        // 释放焦点
        focusManager.clearFocus(true)
    }
}
