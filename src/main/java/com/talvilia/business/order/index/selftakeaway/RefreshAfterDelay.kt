/*
 * Waits the given delay, then refreshes the order list and reloads the selected order's detail.
 */
package com.talvilia.business.order.index.selftakeaway

import kotlinx.coroutines.delay

/**
 * 订单操作延时更新订单的方式
 */
suspend fun SelfTakeawayViewModel.refreshAfterDelay(delayTimeMillis: Long) {
    delay(delayTimeMillis)
    sendEvent(SelfTakeawayUiEvent.RefreshOrderList)
    // The selection is read after the delay, so it may differ from the one at call time.
    fetchOrderDetail(selectedOrder.value)
}
