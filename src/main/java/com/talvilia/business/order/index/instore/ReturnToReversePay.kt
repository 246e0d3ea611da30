/*
 * Reopens the order-meal screen in reverse-pay mode for this order, then refreshes.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.navigator.FSNavigatorManager

/**
 * 重新撤单
 */
internal suspend fun InStoreViewModel.returnToReversePay(
    isFullOrder: Boolean,
    order: Order,
) {
    // The flag becomes 1 or 0 and the order id is sent as shopCarId, e.g.
    // isFullOrder=1&shopCarId=<orderId>.
    FSNavigatorManager.navigator.navigateForResult(
        "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?"
                + "&isFullOrder=${if (isFullOrder) 1 else 0}&shopCarId=${order.orderId}"
                + "&reversePayState=${true}"
    )
    // Uses 1000L here, where navigateAndRefresh uses 10000L.
    refresh(1000L)
}
