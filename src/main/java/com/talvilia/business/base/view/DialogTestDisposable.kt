/*
 * Wraps a coroutine Job as a Compose disposable effect result, cancelling the job when the effect
 * is disposed.
 */
package com.talvilia.business.base.view

import androidx.compose.runtime.DisposableEffectResult

import kotlinx.coroutines.Job

class DialogTestDisposable(
    private val job: Job
) : DisposableEffectResult {
    override fun dispose() {
        // 当 Composable 销毁时，取消订阅
        job.cancel()
    }
}
