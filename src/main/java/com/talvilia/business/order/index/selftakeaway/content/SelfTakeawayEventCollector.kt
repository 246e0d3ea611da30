/*
 * Collects UI events from a flow and refreshes the paged self-run order list whenever a
 * RefreshOrderList event arrives.
 */
package com.talvilia.business.order.index.selftakeaway.content

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayUiEvent
import kotlinx.coroutines.flow.FlowCollector

class SelfTakeawayEventCollector<T>(private val pagingItems: LazyPagingItems<Selfrun.Order>) : FlowCollector<SelfTakeawayUiEvent> {
    override suspend fun emit(value: SelfTakeawayUiEvent) {
        // Any event other than RefreshOrderList passes through this when without effect.
        when (value) {
            SelfTakeawayUiEvent.RefreshOrderList -> pagingItems.refresh()
        }
    }
}
