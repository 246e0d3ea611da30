/*
 * Cancels the given poller job when the Compose effect that returned this result is disposed.
 */
package com.talvilia.business.table

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

class TableListTimePollerDisposable(private val tableListTimePoller: Job) :DisposableEffectResult{
    override fun dispose() {
        tableListTimePoller.cancel()
    }
}
