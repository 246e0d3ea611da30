/*
 * Links a stall id to a dish id; equal when both ids match.
 */
package com.talvilia.business.base.data.model.bean.ticket

data class StallRelDish(
    val stallId: Int,
    val dishId: Int,
)
