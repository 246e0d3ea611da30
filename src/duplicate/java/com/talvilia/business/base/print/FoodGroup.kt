/*
 * Pairs one dish name with its quantity; both are required.
 */
package com.talvilia.business.base.print

data class FoodGroup(
    var name: String,       //品名
    var quantity: Int       //菜量
)
