/*
 * Serializable record of one chosen meal set's id and count.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class SelectedMealSet(
    var id: String,
    var count: Int,
) : Serializable
