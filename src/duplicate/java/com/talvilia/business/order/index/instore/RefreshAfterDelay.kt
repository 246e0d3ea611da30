/*
 * Waits, emits a Refresh event, then reloads detail for the selected order.
 */
package com.talvilia.business.order.index.instore

import kotlinx.coroutines.delay

/**
 * 刷新列表
 * @param delayTimeMillis Long 延时刷新的时长
 */
internal suspend fun InStoreViewModel.refreshAfterDelay(delayTimeMillis: Long) {
    delay(delayTimeMillis)
    sendEvent(OrderUiEvent.Refresh)
    // Passes null when no order is selected.
    fetchOrderDetail(selectedOrder.value?.order)
}
