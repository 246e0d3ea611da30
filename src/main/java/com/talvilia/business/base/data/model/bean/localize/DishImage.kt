/*
 * Holds one dish id paired with its image URL as a read-only value.
 */
package com.talvilia.business.base.data.model.bean.localize

data class DishImage(
    val dishId: Long, val imageUrl: String
)
