/*
 * Records a selected order with an optional sub-order and matches other pairs against it.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.SubOrder

data class OrderSelected(
    val order: Order,
    val sub: SubOrder? = null,
) {
    fun isSelected(order: Order, sub: SubOrder?): Boolean {
        // Two null sub-orders count as equal.
        return this.order.orderId == order.orderId && this.sub?.orderId == sub?.orderId
    }

    fun isUnion(): Boolean {
        return order.unionFlag
    }
}
