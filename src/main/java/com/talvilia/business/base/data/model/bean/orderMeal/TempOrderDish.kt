/*
 * One dish line of an order: name, size, total sale price and count, defaulting to empty or zero.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class TempOrderDish(
        var dishName: String = "",
        var sizeName: String = "",
        var saleTotalPrice: Long = 0,
        var count: Int = 0
) : Serializable
