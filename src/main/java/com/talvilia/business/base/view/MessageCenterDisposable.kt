/*
 * Ties a coroutine Job to a Compose disposable effect, cancelling the job on disposal.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

class MessageCenterDisposable(private val job: Job) : DisposableEffectResult {
    override fun dispose() {
        job.cancel()
    }
}
