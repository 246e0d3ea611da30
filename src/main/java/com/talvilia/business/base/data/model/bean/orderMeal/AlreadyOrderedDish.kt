/*
 * Groups already-ordered dish details under an operator name and order time; every field defaults
 * to null, so it can be built with no arguments.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class AlreadyOrderedDish(
        var operatorName: String? = null,
        var placeOrderTime: String? = null,
        var alreadyOrderDishList: List<OrderDishDetail>? = null
) : Serializable
