/*
 * Holds the fields for one tag receipt print, with ptFlag defaulting to false and dataType to 0.
 */
package com.talvilia.business.base.print

data class ElemeTagReceipt(
    var type: Int,
    var eatTypeString: String,
    var serialNo: String,
    var dishPrintList: List<ElemeDishDTO>? = null,
    var shopName: String,
    var remark: String,
    var orderTime: String,
    val ptFlag: Boolean? = false,
    val ptMode: String?,
    val dataType: Int = 0,
    val ptTagDataList:List<ElemePtTagData>?
)
