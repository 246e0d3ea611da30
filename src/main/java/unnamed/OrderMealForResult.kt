/*
 * Opens the order-meal page for a table waiting to order and passes the page's result back to the
 * caller. The route is built from the first cart, navigateForResult suspends until the page
 * returns, and only TableStateEvent results reach the callback.
 */
package unnamed

import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.navigator.FSNavigatorManager

/**
 * 待点餐桌台的点击逻辑：进入点餐页并等待返回结果。
 */
internal class OrderMealForResult(
    private val item: Table,
    private val onOrderMealBackEvent: (TableStateEvent) -> Unit
) {
    suspend operator fun invoke() {
        val shoppingCar = item.carList[0]
        val routeUrlWithParams =
            "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?&isFullOrder=1&shopCarId=${shoppingCar.shopCarId}&tableState=${shoppingCar.tableState}&reversePayState=${shoppingCar.reversePayFlag}"
        val navigator = FSNavigatorManager.navigator
        val result = navigator.navigateForResult(routeUrlWithParams)
        // Any other result, including null, is dropped.
        if (result is TableStateEvent) {
            onOrderMealBackEvent(result)
        }
    }
}
