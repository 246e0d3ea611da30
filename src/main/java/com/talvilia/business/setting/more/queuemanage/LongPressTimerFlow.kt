/*
 * Endless tick source: emits at once, then once per second, until the collecting job is cancelled.
 */
package com.talvilia.business.setting.more.queuemanage

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.longPressTimerFlow() {
    while (true) {
        emit("1s") // 每秒钟触发一次 1.0s是固定值 主要是用于触发
        delay(1000L) // 延迟1.0s
    }
}
