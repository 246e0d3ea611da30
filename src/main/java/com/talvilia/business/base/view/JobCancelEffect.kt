/*
 * Cancels the given coroutine Job when Compose disposes the effect holding it.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

class JobCancelEffect(private val job: Job) : DisposableEffectResult {
    override fun dispose() {
        job.cancel() // 清理时取消 Job
    }
}
