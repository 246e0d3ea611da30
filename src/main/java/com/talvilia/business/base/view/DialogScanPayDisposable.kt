/*
 * Wraps a coroutine Job as a Compose disposable effect result; disposing cancels the job.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.DisposableEffectResult

import kotlinx.coroutines.Job

class DialogScanPayDisposable(
    private val job: Job
) : DisposableEffectResult {
    override fun dispose() {
        job.cancel()
    }
}
