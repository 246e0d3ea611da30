/*
 * Defines payment order types as integer codes with descriptions, and turns codes back into
 * entries. Lookup uses a code-keyed cache built once in the companion init, a linear search that
 * throws LocalDishException on a miss, or match on a single entry. Most pay codes are odd, and
 * each matching refund is the next even number. getPayTypeList and getRefundTypeList rely on that
 * parity, while payValueList and refundValueList return fixed subsets. transformPaymentOrderType
 * picks a pay or refund code from the related order's source type.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

import com.talvilia.business.base.exception.LocalDishException

/**
 * 订单类型
 */
enum class PaymentOrderTypeEnum private constructor(
    val value: Int,
    val description: String
) {
    CASHIER_PAY(1, "商户收银机收款"),
    CASHIER_REFUND(2, "商户收银机退款"),
    CASHIER_REVERSE_PAY(3, "商户反结账支付"),
    CASHIER_REVERSE_REFUND(4, "商户反结账退款"),
    /**
     * CHANGE is 10, which is even, but getRefundTypeList leaves it out as it is not a refund.
     */
    CHANGE(10, "找零"),
    MINI_PAY(11, "消费者小程序支付"),
    MINI_PAY_REFUND(12, "消费者小程序退款"),
    CATERING(31, "原扫码点餐订单，对应订单表SourceType=0"),
    CATERING_REFUND(32, "原扫码点餐退款订单，对应订单表SourceType=0"),
    QR_CODE(21, "云喇叭和收款码牌的二维码收款，对应SourceType=1"),
    QR_CODE_REFUND(22, "云喇叭和收款码牌的二维码订单退款，对应SourceType=1"),
    APP(25, "手机APP扫付款码收款，对应SourceType=5"),
    APP_REFUND(26, "手机APP扫付款码订单退款，对应SourceType=5"),

    POS(29, "POS机扫付款码收款，对应SourceType=9"),
    POS_REFUND(30, "POS机扫付款码订单退款，对应SourceType=9"),

    RECHARGE_CARD_DEPOSIT(41, "储值卡充值");

    /**
     * Compares with ==, so a null argument gives false rather than failing.
     */
    fun match(value: Int?) = value == this.value

    companion object {
        /**
         * All codes are distinct, so each key holds exactly one entry.
         */
        private val cache: MutableMap<Int, PaymentOrderTypeEnum> = HashMap()

        init {
            for (e in entries) {
                cache[e.value] = e
            }
        }

        /**
         * Returns null both for a null argument and for a code with no entry, so of(5) is null.
         */
        fun of(value: Int?): PaymentOrderTypeEnum? {
            return if (value == null) null else cache[value]
        }

        /**
         * Unlike of, an unknown code throws LocalDishException instead of returning null. This
         * lookup scans entries on every call.
         */
        fun matchByValue(value: kotlin.Int) = entries.find { it.value == value }  ?: throw LocalDishException("网络繁忙，请稍后重试")


        /**
         * 获取收款类型数组
         */
        fun payValueList() = listOf(
            CASHIER_PAY.value,
            CASHIER_REVERSE_PAY.value,
            MINI_PAY.value,
            QR_CODE.value,
            APP.value,
            POS.value,
            RECHARGE_CARD_DEPOSIT.value
        )

        /**
         * 获取退款类型数组
         */
        fun refundValueList() = listOf(
            CASHIER_REFUND.value,
            CASHIER_REVERSE_REFUND.value,
            QR_CODE_REFUND.value,
            APP_REFUND.value,
            POS_REFUND.value,
           MINI_PAY_REFUND.value
        )

        /**
         * 根据关联订单的类型和此订单的类型，转换当前订单的收款类型
         */
        fun transformPaymentOrderType(relateOrderSourceType: kotlin.Int, orderType: kotlin.Int): Int {
            // The related order's source type is resolved through SourceType.match, and any result
            // outside the four branches throws. An orderType of 1 selects the pay code and any
            // other value selects the refund code, so a QR_CODE source with orderType 2 gives 22.
            return when (SourceType.match(relateOrderSourceType)) {
                SourceType.CATERING -> if (orderType == 1) CATERING.value else CATERING_REFUND.value
                SourceType.QR_CODE -> if (orderType == 1) QR_CODE.value  else QR_CODE_REFUND.value
                SourceType.MOBILE -> if (orderType == 1) APP.value  else APP_REFUND.value
                SourceType.POS -> if (orderType == 1) POS.value else POS_REFUND.value
                else -> throw LocalDishException("网络繁忙，请稍后重试")
            }
        }

        /**
         * 获取所有的收款类型
         */
        fun getPayTypeList(): List<Int> {
            val payTypeList : ArrayList<Int> = ArrayList()
            for (item in entries ){
                // In declaration order this yields 1, 3, 11, 31, 21, 25, 29, 41. Unlike
                // payValueList, the result includes CATERING (31).
                if (item.value % 2 == 1){
                    payTypeList.add(item.value)
                }
            }
            return payTypeList
        }


        /**
         * 获取所有的退款款类型
         */
        fun getRefundTypeList(): List<Int> {
            // In declaration order this yields 2, 4, 12, 32, 22, 26, 30. Unlike refundValueList,
            // the result includes CATERING_REFUND (32).
            val refundTypeList : ArrayList<Int> = ArrayList()
            for (item in entries ){
                // Picks entries by even code, leaving out CHANGE (10), which is not a refund
                // code.
                if (item.value % 2 == 0 && item != CHANGE){
                    refundTypeList.add(item.value)
                }
            }
            return refundTypeList
        }


    }

}
