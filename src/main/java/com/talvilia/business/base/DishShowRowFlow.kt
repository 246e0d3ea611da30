/*
 * Emits the single value 1 into the receiving flow collector.
 */
package com.talvilia.business.base

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Int>.emitDishShowRow() {
    emit(
        1,
    )
}
