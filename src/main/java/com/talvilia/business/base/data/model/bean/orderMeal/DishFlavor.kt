/*
 * Serializable flavor option holding ids, names, prices and a default marker; its nullable fields
 * still start at zero or empty.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class DishFlavor(
    var id: Int = 0,
    var detailName: String = "",
    var flavorId: Int? = 0,
    var flavorName: String? = "",
    var extraPrice: Long? = 0,
    var price: Long? = 0,
    var extraPriceType: Int? = 0,
    var isDefault: Int? = 0,
) : Serializable
