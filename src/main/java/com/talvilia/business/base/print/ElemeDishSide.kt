/*
 * A side item listed under a dish, with optional name and quantity.
 */
package com.talvilia.business.base.print

data class ElemeDishSide(
    val name: String? = null,
    val quantity: Int? = null
)
