/*
 * Carries the fields of a tag receipt, including the dishes to print, as one value.
 */
package com.talvilia.business.base.print

import java.util.ArrayList

data class MeituanTagReceipt(
    var type: Int, var eatTypeString: String, var serialNo: String,
    var dishPrintList: ArrayList<DishVo>, var shopName: String, var remark: String, var orderTime: String
)
