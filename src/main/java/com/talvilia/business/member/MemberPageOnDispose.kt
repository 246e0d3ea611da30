package com.talvilia.business.member

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusManager

/**
 * Disposal result that, when run, clears focus through the given focus manager with the force flag
 * set.
 */
class MemberPageOnDispose(private val focusManager: FocusManager) : DisposableEffectResult {
    override fun dispose() {
        focusManager.clearFocus(true)
    }
}
