/*
 * Immutable bundle of an order id, its ticket type and the dishes a dish picker offers for that
 * order.
 */
package com.talvilia.business.order.index.instore.dialog

import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.order.OrderTicketType

data class DishPickerConfig(
    val orderId: String,
    val type: OrderTicketType,
    val dishes: List<Dish>,
)
