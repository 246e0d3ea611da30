/*
 * A sealed set of in-store order actions: full refund, refund and anti-settlement. Each carries
 * the order and its detail, so a `when` over the subclasses can be exhaustive.
 */
package com.talvilia.business.order.index.instore

import com.talvilia.business.base.data.model.bean.Order
import com.talvilia.business.base.data.model.bean.OrderDetailBean

sealed class InStoreOrderOption(val order: Order, val detail: OrderDetailBean) {

    class RefundAll(order: Order, detail: OrderDetailBean) : InStoreOrderOption(order, detail)

    class Refund(order: Order, detail: OrderDetailBean) : InStoreOrderOption(order, detail)

    class AntiSettlement(order: Order, detail: OrderDetailBean) : InStoreOrderOption(order, detail)

}
