/*
 * Waits the given delay, then sends Refresh, refetches the selected order's detail and reloads the
 * offline orders.
 */
package com.talvilia.business.order.index.instore

import kotlinx.coroutines.delay

internal suspend fun InStoreViewModel.refreshAfterDelay(delayTimeMillis:Long){
    delay(delayTimeMillis)
    sendEvent(OrderUiEvent.Refresh)
    fetchOrderDetail(selectedOrder.value)
    refreshOfflineOrderList()
}
