/*
 * Builds the order index screen at route order/index, whose query string can preset the in-store
 * tab's order state filter and time range. Three view models, one per tab, are created once and
 * kept across recompositions, and only the in-store one receives the parsed query values. A
 * toolbar changes a saved tab selection, and the content composable for that tab is shown with its
 * view model. An offline order synchronization progress indicator is drawn in the same box after
 * the column, so it sits above the tab content.
 */
package com.talvilia.business.order.index

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import com.talvilia.business.NavPage
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.order.index.composable.Toolbar
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.content.InStoreContent
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.business.order.index.selftakeaway.content.SelfTakeawayContent
import com.talvilia.business.order.index.takeaway.TakeawayViewModel
import com.talvilia.business.order.index.takeaway.content.TakeawayContent
import com.talvilia.localservice.OfflineOrderSynchronizerProgress
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.Navigator

object OrderPage : NavPage {

    override val route: String = "order/index"

    @Composable
    override fun content(navigator: Navigator, backStack: BackStackEntry) {
        // Each parameter uses only its first value, and a missing key or an unparsable number
        // gives null.
        val inStoreState =
            backStack.queryString?.map?.get("in_store_state")?.firstOrNull()?.toIntOrNull()
        val inStoreTimeStart =
            backStack.queryString?.map?.get("in_store_time_start")?.firstOrNull()?.toLongOrNull()
        val inStoreTimeEnd =
            backStack.queryString?.map?.get("in_store_time_end")?.firstOrNull()?.toLongOrNull()
        // A range is built only when both ends parse, so a start of 100 with no end gives null
        // rather than an open-ended range.
        val inStoreTimeInterval: TimeInterval? = if (
            inStoreTimeStart == null || inStoreTimeEnd == null
        ) {
            null
        } else {
            TimeInterval.Specified(
                timeStart = inStoreTimeStart,
                timeEnd = inStoreTimeEnd,
            )
        }
        // The query values are read only when this lambda first runs, so later query changes do
        // not reach an existing view model.
        val inStoreViewModel = rememberSaveable {
            // This is the first state whose code equals the parsed number, and it is null when
            // none matches.
            val orderState = Order.State.entries.firstOrNull { it.code == inStoreState }
            InStoreViewModel(
                initState = orderState,
                initTimeInterval = inStoreTimeInterval,
            )
        }
        val takeawayViewModel = rememberSaveable {
            TakeawayViewModel()
        }
        val selfTakeawayViewModel = rememberSaveable {
            SelfTakeawayViewModel()
        }
        Box {
            Column {
                // The selection starts on the in-store tab and is kept by rememberSaveable, so it
                // is restored rather than reset.
                val selectedTab = rememberSaveable { mutableStateOf(OrderTab.IN_STORE) }
                Toolbar(
                    tabs = OrderTab.entries.toList(),
                    selectedTab = selectedTab.value,
                    onTabSelected = remember(selectedTab) {
                        { selectedTab.value = it }
                    },
                )
                when (selectedTab.value) {
                    OrderTab.IN_STORE -> InStoreContent(inStoreViewModel)
                    OrderTab.TAKEAWAY -> TakeawayContent(takeawayViewModel)
                    OrderTab.SELF_TAKEAWAY -> SelfTakeawayContent(selfTakeawayViewModel)
                }
            }
            OfflineOrderSynchronizerProgress()
        }
    }
}
