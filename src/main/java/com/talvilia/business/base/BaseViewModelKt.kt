/*
 * Runs view-model data work one job at a time on the IO dispatcher, then reports the outcome to
 * success or error.
 */
package com.talvilia.business.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * Shared by every launchIOSync call in all view models, so their blocks never overlap.
 */
val mutexForIO = Mutex()

inline fun <T, S : UiState, I : UiIntent, E : UiEvent> BaseViewModel<S, I, E>.launchIOSync(
    crossinline block: () -> T,
    noinline success: (data: T) -> Unit,
    noinline error: ((Throwable) -> Unit) = {}
) {
    viewModelScope.launch {
        mutexForIO.withLock {
            // 切换到 IO 线程执行数据操作
            val result = kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    block()
                }
            }
            // The callbacks run back on the launching scope's dispatcher, still inside the lock.
            result.onSuccess {
                success(it)
            }

            result.onFailure {
                error(it)
            }
        }
    }
}
