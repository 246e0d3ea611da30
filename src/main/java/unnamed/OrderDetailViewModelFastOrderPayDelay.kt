/*
 * Waits 200 ms, then asks the view model to fetch a new shop car.
 */
package unnamed

import kotlinx.coroutines.delay

/**
 * 延时一下再获取新的购物车
 */
internal suspend fun fastOrderPayDelay(viewModel: OrderDetailViewModel) {
    delay(200)
    viewModel.sendEvent(OrderDetailEvent.FetchNewShopCar)
}
