/*
 * Pairs a food name with an integer quantity; both are required.
 */
package com.talvilia.business.base.print

data class SubDetailList(
    var food_name: String,
    var quantity: Int
)
