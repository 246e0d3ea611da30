/*
 * Carries a dish id and a size id, either of which may be null.
 */
package com.talvilia.business.base.data.request

data class DishSize constructor(
    var dishId: String?,
    var sizeId: String?
)
