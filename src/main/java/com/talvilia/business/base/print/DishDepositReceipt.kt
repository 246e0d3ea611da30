/*
 * Holds the fields of a customer's dish-deposit slip as mutable properties with zero or null
 * defaults, for print code to fill and read. Each deposited dish is a DishItem.
 */
package com.talvilia.business.base.print

/**
 * 顾客寄存凭条
 */
class DishDepositReceipt {
    var depositId: Long = 0L
    var customerName: String? = null
    var customerPhone: String? = null
    var depositTime: String? = null
    var expireTime: String? = null

    // 1 存入，2 取出
    var operateType: Int = 0
    /**
     * This is null until it is set, so readers must treat a missing list as no dishes.
     */
    var dishList: List<DishItem>? = null
    var operator: String? = null
    var waiterName: String? = null
    var depositRemark: String? = null

    class DishItem {
        var dishName: String? = null
        var count: String? = null
        var unitName: String? = null
    }
}
