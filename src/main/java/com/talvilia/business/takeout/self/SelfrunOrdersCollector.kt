/*
 * Handles UI events collected from a flow by acting on the paged order list, so a RefreshOrderList
 * event makes the list reload its pages.
 */
package com.talvilia.business.takeout.self

import com.talvilia.business.base.data.model.bean.Selfrun
import com.talvilia.business.base.util.LazyPagingItems

import kotlinx.coroutines.flow.FlowCollector

internal class SelfrunOrdersCollector(
    private val items: LazyPagingItems<Selfrun.Order>,
) : FlowCollector<SelfrunUiEvent> {
    override suspend fun emit(value: SelfrunUiEvent) {
        when (value) {
            SelfrunUiEvent.RefreshOrderList -> items.refresh()
        }
    }
}
