/*
 * Holds one payment's type code, its text form and the amount; every field is nullable and starts
 * null.
 */
package com.talvilia.business.base.print

/**
 * 支付数据信息
 */
class PaymentData {

    /**
     * 支付类型
     */
    var paymentType: Int? = null

    /**
     * 支付类型字符串
     */
    var paymentTypeString: String? = null

    /**
     * 支付金额
     */
    var amount: Double? = null

    var type: Int? = null


}
