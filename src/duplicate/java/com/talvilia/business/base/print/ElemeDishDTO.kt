/*
 * Mutable data class carrying one dish's fields for printing; equals, hashCode and copy cover
 * every constructor field.
 */
package com.talvilia.business.base.print

/**
 * Only totalAmount, groupName, elemeDishCategoryName and foodGroup lack defaults, so every caller
 * must pass them.
 */
data class ElemeDishDTO(
    var productId: String ?= null,
    var productName: String ?= null,
    var specs: String ?= null,
    var appendProperty: String ?= null,
    var barCode: String ?= null,
    var quantity: Int ?= null,
    var totalAmount: Int,
    var unitPrice: Int ?= null,
    var unit: String ?= null,
    var gift: Int ?= null,
    var boxNum: Int ?= null,
    var boxPrice: Int ?= null,
    var groupName: String,
    var elemeDishCategoryName: String,
    var foodGroup: List<List<FoodGroup>>
)
