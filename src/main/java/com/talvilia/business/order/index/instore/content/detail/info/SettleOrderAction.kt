/*
 * Opens the meal-ordering screen for an existing order so it can be settled, then refreshes the
 * in-store view model. As a suspend operator, it is called like a function from a coroutine. The
 * refresh runs only after navigateForResult returns.
 */
package com.talvilia.business.order.index.instore.content.detail.info

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.order.index.instore.InStoreViewModel

/**
 * @Description:功能描述 跳转点餐页结账，返回后刷新
 */
class SettleOrderAction(
    private val detail: OrderDetailBean,
    private val order: Order,
    private val viewModel: InStoreViewModel
) {
    operator suspend fun invoke() {
        val navigator = FSNavigatorManager.navigator
        val cateringType = detail.cateringType
        // A cateringType of 1 gives an isFullOrder of 1; any other value, for example 2, gives 0.
        val isFullOrder = if (cateringType == 1) {
            1
        } else {
            0
        }
        val reversePayState = order.orderTag.contains(4)
        // The route template is followed by the concrete values, joined with &. The order id is
        // sent as shopCarId.
        val url =
            "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?" +
                    "&isFullOrder=$isFullOrder" +
                    "&shopCarId=${order.orderId}" +
                    "&reversePayState=$reversePayState"
        navigator.navigateForResult(url)
        viewModel.refresh(1000L)
    }

}
