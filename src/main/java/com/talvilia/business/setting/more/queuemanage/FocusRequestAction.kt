/*
 * Suspending helper that asks the given FocusRequester to request focus for its attached
 * component.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.focusRequestAction(
    focusRequester: FocusRequester
) {
    focusRequester.requestFocus()
}
