/*
 * Holds one payment of an order as mutable fields, with the derived value available computed from
 * amount and refunded.
 */
package com.talvilia.business.base.data.model.bean.bill

class OrderRefundablePayment {
    var id: Long? = null
    var ordId: Long? = null

    @JvmField
    var orderType:Int = 0

    @JvmField
    var paymentType: Int = 0

    @JvmField
    var chargeAccountName: String ?= null
    var paymentState:Int = 0

    // 支付金额
    @JvmField
    var amount: Double = 0.0

    var refunded: Int ?= null
    var realAmount: Int ?= null
    var giftAmount: Int ?= null

    // 储值余额
    var balance: Int ?= null

    var createTime: String ?= null
    var orderInfo: String ?= null
    var extInfo: String ?= null
    var finishTime: String ?= null
    var referenceInfo: CateringPaymentReferenceInfo? =null

    var seq: Int = 0
    /**
     * Subtracts refunded (null counts as 0) from amount, then truncates toward zero: amount 10.5
     * with refunded 3 gives 7.
     */
    val available: Int get() = (amount - (refunded ?: 0)).toInt()
}
