/*
 * On order completion, sends the offline switch, waits 100 ms, then requests the shop car and
 * order detail fetch.
 */
package unnamed

import kotlinx.coroutines.delay

/**
 * 订单完结    切换为离线
 */
internal suspend fun finishOrderSwitch(viewModel: OrderDetailViewModel) {
    viewModel.sendEvent(OrderDetailEvent.SwitchToOffline)
    delay(100)
    viewModel.sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
}
