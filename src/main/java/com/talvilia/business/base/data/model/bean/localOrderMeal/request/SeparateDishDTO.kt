/*
 * Serializable request holding a cart id, an item id and per-table dish allocations.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import java.io.Serializable

/**
 * All fields are nullable and default to null, so an empty instance is allowed.
 */
data class SeparateDishDTO(
    var shopCarId: Long? = null,
    var id: Long? = null,
    var tableDishCountList: MutableList<DishAllocationInfo>? = null
) : Serializable
