/*
 * One bill type: a fixed index, with an editable name, value and visibility flag.
 */
package com.talvilia.business.base.data.model.bean.print

data class BillType(
    val index: Int,
    var typeName: String,
    var typeValue: Int,
    var show: Boolean
)
