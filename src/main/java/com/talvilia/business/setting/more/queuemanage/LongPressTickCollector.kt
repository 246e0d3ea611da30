/*
 * Forwards each timer tick to longPressCountAction on Dispatchers.Main, where the Compose state is
 * written; the tick string is ignored.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun longPressTickCollector(
    it: String,
    longPressTimes: MutableState<Int>,
    viewModel: TakeNumSelfServiceViewModel
) {
    withContext(Dispatchers.Main) {
        longPressCountAction(longPressTimes, viewModel)
    }
}
