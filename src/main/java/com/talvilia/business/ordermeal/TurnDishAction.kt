/*
 * Moves the selected dishes to another table. It opens the tables screen in turn-dish mode for the
 * current cart and waits for the chosen table. It then dispatches a TurnDish intent with that
 * table and the selected count.
 */
package com.talvilia.business.ordermeal

import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.navigator.FSNavigatorManager
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

internal class TurnDishAction(
    private val vm: OrderMealViewModel,
    private val selectCount: Int,
) {
    suspend operator fun invoke() {
        // A missing cart id becomes an empty string, so the navigation path is still built.
        val shopCarId = vm.viewUiState.shopCarId ?: ""
        // 跳转到转台主页界面
        val path = "tablesMain/{outerShopCarId}?/{outerOperationType}?&outerShopCarId=${shopCarId}&outerOperationType=${TableRefreshType.TurnDishState.value}"
        // 获取转台主界面返回的数据->转至桌台号
        val data: Any? = FSNavigatorManager.navigator.navigateForResult(
             path
        ) ?: return
        // A null result ends the action here, so TurnDish always receives
        // a non-null table string.
        vm.dispatch(OrderMealViewIntent.TurnDish(data.toString(), selectCount))
    }

}
