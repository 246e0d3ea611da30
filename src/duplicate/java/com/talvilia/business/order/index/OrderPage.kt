/*
 * Shows an order screen: a tab toolbar above the content of the selected tab. One view model per
 * tab is created once and reused, so switching tabs returns to the same view model; Toolbar writes
 * the selected tab through onTabChange, which recomposes the content.
 */
package com.talvilia.business.order.index

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import com.talvilia.business.base.TimeInterval
import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.order.index.composable.Toolbar
import com.talvilia.business.order.index.instore.InStoreViewModel
import com.talvilia.business.order.index.instore.content.InStoreContent
import com.talvilia.business.order.index.selftakeaway.SelfTakeawayViewModel
import com.talvilia.business.order.index.selftakeaway.content.SelfTakeawayContent
import com.talvilia.business.order.index.takeaway.TakeawayViewModel
import com.talvilia.business.order.index.takeaway.content.TakeawayContent

@Composable
fun OrderPage(inStoreState: Int?, inStoreTimeInterval: TimeInterval?) {
    // Created only on first composition, so later changes to inStoreState or inStoreTimeInterval
    // do not reach the view model.
    val inStoreViewModel = rememberSaveable {
        // A null inStoreState, or a code matching no Order.State entry, yields a null state.
        InStoreViewModel(
            state = Order.State.entries.firstOrNull { it.code == inStoreState },
            timeInterval = inStoreTimeInterval
        )
    }
    val takeawayViewModel = rememberSaveable { TakeawayViewModel() }
    val selfTakeawayViewModel = rememberSaveable { SelfTakeawayViewModel() }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val selectedTab = rememberSaveable { mutableStateOf(OrderTab.IN_STORE) }
        val selectedTabVal = selectedTab.value

        // Keyed on selectedTab so Toolbar gets the same lambda on every recomposition.
        val onTabChange = remember(selectedTab) {
            { tab: OrderTab -> selectedTab.value = tab }
        }

        // Tabs appear in enum declaration order, IN_STORE first, which is also the default.
        Toolbar(tabs = OrderTab.entries.toList(), currentTab = selectedTabVal, onTabChange = onTabChange)

        // 内容区域：根据选中的tab显示不同的内容
        when (selectedTabVal) {
            OrderTab.IN_STORE -> {
                InStoreContent(inStoreViewModel)
            }

            OrderTab.TAKEAWAY -> {
                TakeawayContent(takeawayViewModel)
            }

            OrderTab.SELF_TAKEAWAY -> {
                SelfTakeawayContent(selfTakeawayViewModel)
            }
        }
    }
}
