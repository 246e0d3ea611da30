/*
 * Passes block the current epoch time in milliseconds, refreshed about every interval ms. A flow
 * on Dispatchers.Default emits the time and then delays, looping until cancelled. Each value is
 * written to remembered state, so block recomposes. The job starts once on entering composition
 * and is cancelled on dispose.
 */
package com.talvilia.business.handover.detail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * @param interval 时间戳间隔（单位毫秒）
 */
@Composable
fun HandoverClock(
    interval: Long,
    block: @Composable (Long) -> Unit
) {
    // Starts with the time of the first composition, so block has a value before any emission.
    var timeStamp by remember { mutableStateOf(System.currentTimeMillis()) }
    var timerJob by remember { mutableStateOf<Job?>(null) }  // 保存定时器协程的引用
    val coroutineScope = rememberCoroutineScope()

    // 页面进入时初始化定时任务
    DisposableEffect(Unit) {
        // Keyed on Unit, so a later interval argument does not restart the loop, which keeps the
        // first value.
        timerJob = flow {
            while (true) {  // 直到协程被取消
                emit(System.currentTimeMillis())
                delay(interval)  // 每隔 interval 毫秒更新一次
            }
        }
            .flowOn(Dispatchers.Default)
            .onEach { timeStamp = it }
            .launchIn(coroutineScope)

        // 页面退出时清除定时任务
        onDispose {
            timerJob?.cancel()
            timerJob = null
        }
    }

    block(timeStamp)
}
