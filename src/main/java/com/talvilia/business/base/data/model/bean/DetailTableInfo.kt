/*
 * Immutable region and tableNo pair, held in DetailSubOrder.tableInfo lists.
 */
package com.talvilia.business.base.data.model.bean

data class DetailTableInfo(
    val region: String,
    val tableNo: String
)
