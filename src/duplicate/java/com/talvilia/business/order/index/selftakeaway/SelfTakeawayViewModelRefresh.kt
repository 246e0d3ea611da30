/*
 * After waiting, signals an order-list reload, then re-fetches detail for the currently selected
 * order.
 */
package com.talvilia.business.order.index.selftakeaway

import kotlinx.coroutines.delay

internal suspend fun SelfTakeawayViewModel.refreshAfterDelay(
    delayTimeMillis: Long
) {
    delay(delayTimeMillis)
    sendEvent(SelfTakeawayUiEvent.RefreshOrderList)
    fetchOrderDetail(selectedOrder.value)
}
