/*
 * Carries an order id, ticket type, dish list and noUpload flag for a dish picker dialog.
 */
package com.talvilia.business.order.index.instore.dialog

import com.talvilia.business.base.data.model.bean.Dish
import com.talvilia.business.order.OrderTicketType

data class DishPickerConfig(val orderId: String, val type: OrderTicketType,
    val dishes: List<Dish>,
    val noUpload: Boolean,
)
