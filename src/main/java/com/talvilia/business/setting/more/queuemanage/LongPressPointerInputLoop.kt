/*
 * Keeps reading pointer input by repeatedly opening an event scope and passing one event to
 * longPressPointerHandler, until its calling coroutine is cancelled.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.Job

internal suspend fun PointerInputScope.longPressPointerInputLoop(
    longPressTimes: MutableState<Int>,
    viewModel: TakeNumSelfServiceViewModel,
    timerJobState: MutableState<Job?>
) {
    while (true) {
        awaitPointerEventScope {
            longPressPointerHandler(longPressTimes, viewModel, timerJobState)
        }
    }
}
