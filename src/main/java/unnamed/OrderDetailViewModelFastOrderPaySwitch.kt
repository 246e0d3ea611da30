/*
 * Sends the offline switch first, then after 100 ms requests the shop car and order detail fetch.
 */
package unnamed

import kotlinx.coroutines.delay

/**
 * 1、切换为离线当前模式
 * 2、获取新的购物车以及订单详情
 */
internal suspend fun fastOrderPaySwitch(viewModel: OrderDetailViewModel) {
    viewModel.sendEvent(OrderDetailEvent.SwitchToOffline)
    delay(100)
    viewModel.sendEvent(OrderDetailEvent.FetchShopCarAfterOrderDetail)
}
