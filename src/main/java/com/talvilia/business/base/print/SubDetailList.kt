package com.talvilia.business.base.print

/**
 * One dish line with name and quantity, where spec and note default to empty text.
 */
data class SubDetailList(
    var food_name: String,
    var quantity: Int,
    var spec: String? = "",//规格
    var food_property: String? = "",//备注
)
