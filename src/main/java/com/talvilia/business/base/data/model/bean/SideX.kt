/*
 * Holds a side's name, its count and its integer total price.
 */
package com.talvilia.business.base.data.model.bean

data class SideX(
    val count: Int,
    val sideName: String,
    val sideTotalPrice: Int
)
