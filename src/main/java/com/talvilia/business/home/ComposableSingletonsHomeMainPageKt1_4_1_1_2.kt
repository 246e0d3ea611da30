/*
 * Flow collector that writes every page index it receives to the debug log.
 */
package com.talvilia.business.home

import com.talvilia.logging.fsLogger
import kotlinx.coroutines.flow.FlowCollector

internal object ComposableSingletonsHomeMainPageKt1_4_1_1_2 : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fsLogger.debug("Page changed to $value")
    }
}
