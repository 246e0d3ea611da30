/*
 * Waits the given delay, then reloads the status counts before sending the event that refreshes
 * the order list.
 */
package com.talvilia.business.takeout.self

import kotlinx.coroutines.delay

internal suspend fun SelfrunViewModel.refresh(timeMillis: Long) {
    delay(timeMillis)
    // 更新左侧订单状态数量
    loadOrderCountByStatus()

    // 刷新订单状态及订单信息
    sendEvent(SelfrunUiEvent.RefreshOrderList)
}
