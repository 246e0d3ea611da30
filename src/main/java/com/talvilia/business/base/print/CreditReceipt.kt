/*
 * Holds the fields of a credit repayment receipt. Every property starts as null and has a private
 * setter, and no member of the class assigns one.
 */
package com.talvilia.business.base.print

/**
 * @Description: 赊账还款小票
 */
class CreditReceipt {
    // 小票类型
    var type: Int? = null
        private set

    // 店名
    var shopName: String? = null
        private set

    // 还款单号
    var transactionNo: String? = null
        private set

    // 还款时间
    var repaymentTime: String? = null
        private set

    // 赊账人姓名
    var customerName: String? = null
        private set

    // 减免金额
    var reduceAmount: Int? = null
        private set

    // 还款金额
    var repaymentAmount: Int? = null
        private set

    // 支付方式
    var paymentTypeString: String? = null
        private set

    // 剩余赊账金额
    var remainingAmount: String? = null
        private set
}
