/*
 * Helps with logging in a Compose app. logCompositionCount keeps one counter per call site through
 * remember, and SideEffect raises it after each applied composition and logs it. The two handlers
 * send uncaught coroutine failures to fsLogger.
 */
package com.talvilia.logging

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineExceptionHandler

/** A counter kept across recompositions (not a state, so counting does not recompose). */
class CompositionRef(var value: Int)

/** Logs how many times the calling composable has been composed. */
@Composable
fun logCompositionCount(tag: String) {
    /**
     * The counter is a plain Int field, so raising it never starts a recomposition.
     */
    val ref = remember { CompositionRef(0) }
    SideEffect {
        ref.value += 1
        fsLogger.debug("Compositions: $tag ${ref.value}")
    }
}

/** Logs what a coroutine of a background scope throws, instead of ending the program. */
val otherUncaughtExceptionHandler = CoroutineExceptionHandler { context, throwable ->
    fsLogger.error("Uncaught exception in $context", throwable)
}

/** Logs what a coroutine on the Swing thread throws, instead of ending the program. */
val swingExceptionHandler = CoroutineExceptionHandler { context, throwable ->
    fsLogger.error("Uncaught exception on Swing in $context", throwable)
}
