/*
 * Data holder for one printed tag receipt; only dishPrintList is optional, defaulting to null.
 */
package com.talvilia.business.base.print

data class ElemeTagReceipt(
    var type: Int,//0:自取1外送
    var eatTypeString: String,//就餐方式
    var serialNo: String,      //点菜序号
    var dishPrintList: List<ElemeDishDTO>? = null,
    var shopName: String,
    var remark: String,
    var orderTime: String
)
