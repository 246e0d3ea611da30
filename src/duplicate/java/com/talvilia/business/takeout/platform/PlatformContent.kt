/*
 * Picks the platform screen from view-model state read during composition, so a change in auth or
 * VIP state switches the page. In the authorized branch, three effects work together: one polls
 * for new orders, one reloads and clears the selection when a filter changes, and one refreshes
 * the paging list on view events. All three are cancelled when that branch leaves composition.
 */
package com.talvilia.business.takeout.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import com.talvilia.business.base.data.model.bean.Platform
import com.talvilia.business.base.data.model.bean.PlatformAuthStatus
import com.talvilia.business.base.util.collectAsLazyPagingItems
import com.talvilia.business.takeout.platform.auth.PlatformAuthContent
import com.talvilia.business.takeout.platform.order.PlatformOrder
import com.talvilia.business.takeout.platform.pay.PlatformBuyContent
import com.talvilia.logging.fsLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Platform 页主入口，按鉴权状态在三个子页中选择其一。
 *
 *  1. 已鉴权（[PlatformAuthStatus.hasAuth]）：订单页，每 20 秒刷新一次。
 *  2. 未鉴权但已开通 VIP（[Platform.VipStateList.hasVip]）：鉴权页。
 *  3. 其他：购买页（[PlatformBuyContent]）。
 */
@Composable
fun PlatformContent(viewModel: PlatformViewModel) {
    val authStatus: PlatformAuthStatus? = viewModel.authStatus.value
    val hasAuth = authStatus?.hasAuth() == true

    when {
        hasAuth -> {
            // A Unit key runs this once per entry into the authorized branch. The IO child job
            // ends with the effect, so polling stops when authorization is lost. The first refresh
            // comes 20 seconds after entry, not at once.
            LaunchedEffect(Unit) {
                launch(Dispatchers.IO) {
                    while (true) {
                        delay(20_000)
                        viewModel.refresh(0L)
                    }
                }
            }
            val orders = viewModel.orderItems.collectAsLazyPagingItems()

            // Runs on first entry and again whenever any of the four filter values changes.
            // Clearing the selection keeps a stale order from showing against a list that no
            // longer matches the filters.
            LaunchedEffect(
                viewModel.selectedStatus.value,
                viewModel.deliveryType.value,
                viewModel.deliveryTime.value,
                viewModel.searchKey.value,
            ) {
                viewModel.refresh(0L)
                viewModel.setSelectedOrder(null)
            }
            // Collects for as long as the branch stays composed; RefreshList reloads the paging
            // items directly rather than going through the view model.
            LaunchedEffect(viewModel.viewEvents) {
                viewModel.viewEvents.collect { event ->
                    fsLogger.debug("[PlatformContent] $event")
                    when (event) {
                        PlatformUiEvent.RefreshList -> orders.refresh()
                    }
                }
            }

            PlatformOrder(
                viewModel = viewModel,
                status = viewModel.selectedStatus,
                order = viewModel.selectedOrder.value,
                orders = orders,
            )
        }

        // A null VIP list fails this check and falls through to the buy page.
        viewModel.vipStateList.value?.hasVip() == true -> PlatformAuthContent()
        else -> PlatformBuyContent(
            viewModel = viewModel,
            selectedVipType = viewModel.vipType.value,
            selectedVipState = viewModel.vipStateList.value?.vipStateList?.find { it.vipType == viewModel.vipType.value },
            vipPayQrcode = viewModel.vipPayQrcode.value,
        )
    }
}
