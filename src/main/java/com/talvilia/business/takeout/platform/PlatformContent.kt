/*
 * Picks what the takeout platform screen shows from the view model's auth and VIP state.
 * Authorized users who did not enter from the personal center get a paged order list. That list
 * reloads every 20 seconds and whenever a filter changes. Everyone else sees either the auth
 * content or the VIP purchase content. LaunchedEffect keys decide when each load runs again.
 */
package com.talvilia.business.takeout.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.takeout.platform.auth.PlatformAuthContent
import com.talvilia.business.takeout.platform.order.PlatformOrder
import com.talvilia.business.takeout.platform.pay.PlatformBuyContent
import com.talvilia.logging.fsLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun PlatformContent(viewModel: PlatformViewModel) {
    val authStatus = viewModel.authStatus.value
    val enterByPersonalCenterValue = viewModel.enterByPersonalCenter.value

    // Runs again on each vipType change, using the flag value from the composition that launched
    // it; it loads VIP states, selects the pay type, then loads the pay list.
    LaunchedEffect(viewModel.vipType.value) {
        if (enterByPersonalCenterValue) {
            viewModel.getVipStateList()
            viewModel.selectedVipPayType(viewModel.vipType.value)
            viewModel.getVipPayList()
        }
    }
    if (authStatus != null && authStatus.hasAuth() && !enterByPersonalCenterValue) {
        LaunchedEffect(Unit) {
            launch(Dispatchers.IO) {
                // Polls every 20000 ms until this branch leaves composition, which cancels the
                // effect and its loop.
                while (true) {
                    delay(20 * 1000)
                    viewModel.refresh(0)
                }
            }
        }
        val orders = viewModel.orderItems.collectAsLazyPagingItems()
        LaunchedEffect(
            viewModel.selectedStatus.value,
            viewModel.deliveryType.value,
            viewModel.deliveryTime.value,
            viewModel.searchKey.value
        ) {
            // Any change to status, delivery type, delivery time or search key reloads from page 0
            // and clears the selected order.
            viewModel.refresh(0)
            viewModel.setSelectedOrder(null)
        }
        LaunchedEffect(viewModel.viewEvents) {
            viewModel.viewEvents.collect {
                fsLogger.debug("[PlatformContent] $it")
                when (it) {
                    // RefreshList is the only event handled; it refreshes the paging items
                    // collected above.
                    PlatformUiEvent.RefreshList -> orders.refresh()
                }
            }
        }
        PlatformOrder(
            viewModel,
            viewModel.selectedStatus,
            viewModel.selectedOrder.value,
            orders
        )
    }
    else {
        val vipStateList = viewModel.vipStateList.value
        if (vipStateList != null && vipStateList.hasVip() && !viewModel.enterByPersonalCenter.value) {
            PlatformAuthContent()
        } else {
            val vipType = viewModel.vipType.value
            // Null when the state list is not loaded yet or has no entry for this vipType.
            val vipState = vipStateList?.vipStateList?.find { it.vipType == vipType }
            LaunchedEffect(Unit) {
                viewModel.selectedVipPayType(vipType)
            }
            PlatformBuyContent(
                viewModel = viewModel,
                vipType = vipType,
                state = vipState,
                payQrcode = viewModel.vipPayQrcode.value
            )
        }
    }
}
