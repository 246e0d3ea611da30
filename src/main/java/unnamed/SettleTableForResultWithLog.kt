/*
 * Handles a tap on a table waiting to settle by opening the order-meal page with the first cart's
 * ID, state and reverse-pay flag. It suspends until that page returns, logs the raw result at
 * debug level, and forwards it only when it is a TableStateEvent.
 */
package unnamed

import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.logging.fsLogger

/**
 * 待结算桌台的点击逻辑（带调试日志）：进入点餐页并等待返回结果。
 */
internal class SettleTableForResultWithLog(
    private val item: Table,
    private val onOrderMealBackEvent: (TableStateEvent) -> Unit
) {
    suspend operator fun invoke() {
        // carList must hold at least one cart here, or indexing throws.
        val shoppingCar = item.carList[0]
        val routeUrlWithParams =
            "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?&isFullOrder=1&shopCarId=${shoppingCar.shopCarId}&tableState=${shoppingCar.tableState}&reversePayState=${shoppingCar.reversePayFlag}"
        val navigator = FSNavigatorManager.navigator
        val result = navigator.navigateForResult(routeUrlWithParams)
        // Logging happens before the type check, so results that are dropped still appear in the
        // log.
        fsLogger.debug("print callback value = $result")
        if (result is TableStateEvent) {
            onOrderMealBackEvent(result)
        }
    }
}
