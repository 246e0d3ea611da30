/*
 * Holds one selected order entry, optionally narrowed to a sub-order, and matches it against an
 * order and sub-order pair by their ids.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.SubOrder

/**
 * 订单选中条目
 */
data class OrderSelected(val order: Order, val sub: SubOrder? = null, val noUpload: Boolean) {
    fun isSelected(order: Order, sub: SubOrder?): Boolean {
        // A null sub on both sides compares null to null, so an entry for a whole order matches a
        // call that passes no sub.
        return this.order.orderId == order.orderId && this.sub?.orderId == sub?.orderId
    }

    fun isUnion(): Boolean = order.unionFlag
}
