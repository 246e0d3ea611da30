/*
 * Serializable mutable record of a chosen set item. The dish, size and name fields default to
 * empty strings.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class SelectedMealSet(
    var id: String,
    var count: Int,
    var dishId: String = "",
    var sizeId: String = "",
    var dishName: String = ""
) : Serializable
