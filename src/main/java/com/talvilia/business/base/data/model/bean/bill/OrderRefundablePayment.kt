/*
 * Holds one order payment in refundable form: its amount, how much of it has been refunded and who
 * paid it. ofPayment builds it from a CateringPaymentEntity by copying the plain fields, parsing
 * the entity's reference-info JSON to get the refunded total, and reading the paying account name
 * from its extInfo JSON. getAvailable then subtracts that refunded total from amount.
 */
package com.talvilia.business.base.data.model.bean.bill

import com.alibaba.fastjson.JSONObject
import com.talvilia.business.base.db.entity.CateringPaymentEntity
import com.talvilia.business.base.db.service.Json

data class OrderRefundablePayment(

    var id: Long? = null,

    var ordId: Long? = null,

    var orderType: Int = 0,

    var paymentType: Int = 0,

    var chargeAccountName: String? = null,

    var paymentState: Int = 0,

    var amount: Int = 0,

    var refunded: Int? = null,

    var realAmount: Int? = null,

    var giftAmount: Int? = null,

    var balance: Int? = null,


    var createTime: String? = null,

    var orderInfo: String? = null,

    var extInfo: String? = null,

    var finishTime: String? = null,

    var referenceInfo: CateringPaymentReferenceInfo? = null,
    var seq: Int = 0,



) {

    // 可退金额
    fun getAvailable(): Int = with(refunded) { if(this == null) 0 else this }.let { amount - it }


    companion object{

        /**
         * createTime, extInfo, realAmount, giftAmount and balance are not copied here, so they
         * keep their null defaults.
         */
        fun ofPayment(payment: CateringPaymentEntity): OrderRefundablePayment {

            return OrderRefundablePayment().apply {

                seq = payment.seq
                id = payment.id
                ordId = payment.ordId
                paymentType = payment.paymentType
                orderType = payment.orderType
                amount = payment.amount
                orderInfo = payment.orderInfo
                paymentState = payment.paymentState
                finishTime = payment.finishTime

                val referenceInfo = Json.parse(payment.referenceInfo, CateringPaymentReferenceInfo::class.java);
                // Both the raw string and the parsed object must be non-null before refunded is
                // set; otherwise refunded stays null and getAvailable returns the full amount.
                // With amount 1000 and refundAmount 300, getAvailable returns 700.
                if(payment.referenceInfo != null && referenceInfo != null) {
                    refunded = referenceInfo.refundAmount
                    this.referenceInfo = referenceInfo
                }

                // Parsing is skipped for null or empty extInfo. A JSON object without the
                // chargeAccountName key leaves the name null.
                if (!payment.extInfo.isNullOrEmpty()) {
                    // 付款账户
                    val extInfo = JSONObject.parseObject(payment.extInfo)
                    chargeAccountName = extInfo.getString("chargeAccountName")
                }

            }
        }

    }
}
