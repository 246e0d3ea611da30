/*
 * Links a stall id to a table number; equal when both match.
 */
package com.talvilia.business.base.data.model.bean.ticket

data class StallRelTable(
    val stallId: Int,
    val tableNo: Int,
)
