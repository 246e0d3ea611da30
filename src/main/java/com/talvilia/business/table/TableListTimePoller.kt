/*
 * Emits true every 60 seconds, looping until the collecting coroutine is cancelled.
 */
package com.talvilia.business.table

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.tableListTimePoller() {
    while (true) {
        delay((1000 * 1) * 60L)
        emit(true)
    }
}
