/*
 * Holds tag-print data whose fields all start null; their setters are private, so only code inside
 * this class can assign them.
 */
package com.talvilia.business.base.print

class JdTagReceipt {
    var type: Int? = null
        private set
    var eatTypeString: String? = null
        private set
    var serialNo: String? = null //门店单号或者，地址后四位
        private set
    /**
     * Uses the same dish type as JdReceipt's dish list.
     */
    var dishPrintList: List<JdDish>? = null
        private set
    var shopName: String? = null
        private set
    var remark: String? = null
        private set
    var orderTime: String? = null //长度10
        private set
    var tagSameDishPrintType: Int? = null //标签同菜打印方式设置：1：单菜标签不校验套餐；2：单菜标签需要校验套餐
        private set
}
