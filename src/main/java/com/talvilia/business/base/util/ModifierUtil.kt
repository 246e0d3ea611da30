package com.talvilia.business.base.util

import androidx.compose.foundation.clickable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.concurrent.atomic.AtomicReference

fun Modifier.debouncedClickable(
    delay: Long = 500,
    onClick: () -> Unit
): Modifier = composed {

    var isEnabled by remember { mutableStateOf(true) }

    // Re-enables clicking once the delay has passed after a click
    LaunchedEffect(isEnabled, block = remember(delay) { {
        // Runs again each time isEnabled changes; only the switch to false waits, so a click is
        // re-enabled delay ms after it.
        if (!isEnabled) {
            delay(delay)
            isEnabled = true
        }
    } })

    val click = remember(onClick) { {
        // Disabling before onClick means a second tap in the same frame finds the modifier already
        // disabled.
        isEnabled = false
        onClick()
    } }

    Modifier.clickable(enabled = isEnabled, onClick = click)
}

fun Modifier.debouncedClickableByFlow(
    delay: Long = 500,
    scope: CoroutineScope,
    onClick: () -> Unit
): Modifier = composed {
    // Taps reach the flow through this holder, which the flow fills while it is collected.
    val send = remember { AtomicReference<() -> Unit> {} }
    val currentOnClick by rememberUpdatedState(onClick)
    // The flow is built and launched once per element, so recomposition reuses it and its
    // throttle; the collector is cancelled when the element leaves composition.
    val job = remember(this) {
        callbackFlow<Unit> {
            send.set { trySend(Unit) }
            awaitClose {
                send.set {}
            }
        }
            .throttleFirst(delay)
            .onEach { currentOnClick() }
            .launchIn(scope)
    }
    DisposableEffect(job) { onDispose { job.cancel() } }
    clickable { send.get()() }
}

// Passes on a value only if more than thresholdMillis have gone by since the last passed one
fun <T> Flow<T>.throttleFirst(thresholdMillis: Long): Flow<T> = flow {
    // Starting at 0 lets the first value through, since the current time is far past any
    // threshold.
    var time = 0L
    collect {
        val currentTime = System.currentTimeMillis()
        // Strictly greater: a value exactly thresholdMillis after the last passed one is dropped.
        if (currentTime - time > thresholdMillis) {
            time = currentTime
            emit(it)
        }
    }
}
