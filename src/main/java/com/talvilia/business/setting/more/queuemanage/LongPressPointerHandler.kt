/*
 * Handles one pointer event for the long-press exit gesture: a press starts a once-per-second tick
 * flow whose Job is kept in timerJobState, and a move or release zeroes the count and cancels that
 * Job. Ticks are produced on Dispatchers.Default and collected in viewModelScope, so the timer
 * keeps running outside this pointer scope until it is cancelled.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import moe.tlaster.precompose.viewmodel.viewModelScope

// 按下时开始计时，移动或抬起时取消计时
internal suspend fun AwaitPointerEventScope.longPressPointerHandler(
    longPressTimes: MutableState<Int>,
    viewModel: TakeNumSelfServiceViewModel,
    timerJobState: MutableState<Job?>
) {
    val event = awaitPointerEvent()
    when (event.type) {
        PointerEventType.Press -> {
            longPressTimes.value = 0
            // Ticks fire at 0s, 1s, 2s and so on and raise the count from 1 to 5; the sixth tick,
            // about 5s after the press, opens the dialog.
            timerJobState.value =
                flow<String> {
                    longPressTimerFlow()
                }.flowOn(Dispatchers.Default)
                    .onEach {
                        longPressTickCollector(it, longPressTimes, viewModel)
                    }.onCompletion {
                        longPressCompletionHandler(it)
                    }.launchIn(viewModel.viewModelScope)
        }

        PointerEventType.Move -> {
            longPressTimes.value = 0
            timerJobState.value?.cancel()
        }

        PointerEventType.Release -> {
            longPressTimes.value = 0
            timerJobState.value?.cancel()
        }
    }
}
