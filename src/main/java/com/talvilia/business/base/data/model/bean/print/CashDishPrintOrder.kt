/*
 * Pairs a title with a mutable checked flag that can be toggled in place.
 */
package com.talvilia.business.base.data.model.bean.print

data class CashDishPrintOrder (
    val title: String,
    var isCheck: Boolean,
)
