/*
 * Each subclass bundles an order and its detail with a fixed PermissionType: RefundAll with
 * REFUND_ORDER, Refund with PART_REFUND_ORDER and AntiSettlement with BACK_ORDER. Because the
 * class is sealed, these three are its only options.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean

import unnamed.PermissionType

sealed class InStoreOrderOption(
    val order: Order,
    val detail: OrderDetailBean,
    val permissionType: PermissionType
) {

    class RefundAll(
        order: Order,
        detail: OrderDetailBean
    ) : InStoreOrderOption(order, detail, PermissionType.REFUND_ORDER)

    class Refund(
        order: Order,
        detail: OrderDetailBean
    ) : InStoreOrderOption(order, detail, PermissionType.PART_REFUND_ORDER)

    class AntiSettlement(
        order: Order,
        detail: OrderDetailBean
    ) : InStoreOrderOption(order, detail, PermissionType.BACK_ORDER)
}
