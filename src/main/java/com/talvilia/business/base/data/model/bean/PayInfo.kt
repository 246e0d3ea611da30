/*
 * Holds one payment record of an order and turns its numeric payment type into a display label.
 * paymentTypeStr prefers the custom account name for type 30 and otherwise defers to
 * getPaymentTypeStr in the companion. That function uses its own code table, which is separate
 * from the PayMethodType ids.
 */
package com.talvilia.business.base.data.model.bean

data class PayInfo(
    val amount: Int,
    val paymentType: Int,
    val chargeAccountName: String? = null,
    val payDiscount: Int,
    val incomeAmount: Int,
    val payTime: String,
    val operatorName: String,
    val state: Int,
    val flowNo: String,
    val realAmount: Int,
    val givingAmount: Int,
    val balance: Int,
    val detailInfo: List<DetailInfo>,
    val orderType: Int
) {
    // For custom accounting, the account name is shown when it is set
    val paymentTypeStr
        get() = if (paymentType == PAYMENT_TYPE_CUSTOM_ACCOUNTING) {
            // A null or empty account name falls back to the generic label that
            // getPaymentTypeStr(30) returns.
            if (!chargeAccountName.isNullOrEmpty()) {
                chargeAccountName
            } else {
                getPaymentTypeStr(paymentType)
            }
        } else {
            getPaymentTypeStr(paymentType)
        }

    companion object {
        const val PAYMENT_TYPE_UNKNOWN = 0
        const val PAYMENT_TYPE_VIP = 4
        const val PAYMENT_TYPE_OFFLINE = 11
        const val PAYMENT_TYPE_CUSTOM_ACCOUNTING = 30

        /**
         * Codes not listed here, including PAYMENT_TYPE_UNKNOWN (0), fall to the else branch; for
         * example, 5 returns the generic other label.
         */
        fun getPaymentTypeStr(paymentType: Int): String {
            return when (paymentType) {
                1 -> "微信支付"
                2 -> "支付宝"
                3 -> "云闪付"
                PAYMENT_TYPE_VIP -> "储值卡"
                9 -> "在线支付"
                PAYMENT_TYPE_OFFLINE -> "现金-人民币"
                21 -> "团购券-美团"
                22 -> "团购券-大众点评"
                23 -> "消费者主扫-微信"
                24 -> "消费者主扫-支付宝"
                25 -> "消费者主扫-云闪付"
                26 -> "美团劵"
                27 -> "抖音劵"
                PAYMENT_TYPE_CUSTOM_ACCOUNTING -> "自定义记账"
                31 -> "挂账消费"
                32 -> "订金"
                33 -> "翼支付"
                34 -> "积分支付"

                else -> "其他"
            }
        }
    }
}
