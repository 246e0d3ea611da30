/*
 * Counts one long-press tick: below 5 it increments, and at 5 or more it resets, cancels and shows
 * the exit dialog.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun CoroutineScope.longPressCountAction(
    longPressTimes: MutableState<Int>,
    viewModel: TakeNumSelfServiceViewModel
) {
    if (longPressTimes.value >= 5) {
        longPressTimes.value = 0 // 重置
        // cancel() does not suspend, so the dialog flag on the next line is still set.
        cancel()
        viewModel.viewUiState.showExitConfirmDialog.value = true
    } else {
        longPressTimes.value++ // 接着继续记录长按时间
    }
}
