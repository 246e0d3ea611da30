/*
 * Acts as the collector for sellout page events: a SelloutListRefresh scrolls the list back to its
 * first item, and then the paged sellout data is reloaded.
 */
package com.talvilia.business.sellout

import androidx.compose.foundation.lazy.LazyListState
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishDetail
import com.talvilia.business.base.util.LazyPagingItems
import kotlinx.coroutines.flow.FlowCollector

/**
 * 沽清列表刷新监听器，滚动到顶部并刷新列表
 */
class SelloutListRefreshCollector(
    private val listState: LazyListState,
    private val selloutPagingItems: LazyPagingItems<SellOutDishDetail>,
) : FlowCollector<SelloutPageEvent> {
    override suspend fun emit(value: SelloutPageEvent) {
        when(value) {
            SelloutPageEvent.SelloutListRefresh -> {
                listState.scrollToItem(0)
            }
        }
        // This call sits outside the when, so the reload follows every event received, and runs
        // only after any scroll has finished.
        selloutPagingItems.refresh()
    }

}
