/*
 * Mutable holder for one tag receipt's order fields and dish list; no property has a default.
 */
package com.talvilia.business.base.print

data class TagReceipt(
    var type: Int,
    var eatTypeString: String,
    var flowNo: String,
    var tableNo: String,
    var takeNo: String,
    var sourceType: Int,
    var shopName: String,
    var remark: String,
    var orderTime: String,
    var dishList: ArrayList<DishData>,
)
