/*
 * Links a stall id to a syjPrinterId; equal when both match.
 */
package com.talvilia.business.base.data.model.bean.ticket

data class StallRelPrinter(
    val stallId: Int,
    val syjPrinterId: Int,
)
