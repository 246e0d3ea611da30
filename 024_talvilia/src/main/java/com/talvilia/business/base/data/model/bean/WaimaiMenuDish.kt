package com.talvilia.business.base.data.model.bean

import java.io.Serializable

/**
 * Serializable so a dish can travel inside a WaimaiMenu's cateDishList.
 */
data class WaimaiMenuDish(
    var dishId: String,
    var dishName: String
):Serializable
