/*
 * Maps integer payment-type codes to enum constants with Chinese labels, and builds the display
 * text for a payment or refund line. The of() lookup goes through a map filled once in the
 * companion's init block, while getDesc, getDesc2 and matchByValue scan values() in order. Both
 * display methods treat an odd order type as a payment and an even one as a reversal or refund,
 * with cash change as a separate case. Two helpers return the online and bookkeeping groups of
 * codes.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

import com.talvilia.business.base.data.model.bean.bill.OrderRefundablePayment
import com.talvilia.business.base.exception.LocalDishException
import java.util.Arrays

enum class PaymentTypeEnum(
    val value: Int,
    val description: String
) {
    /**
     * 微信
     */
    WECHAT(1, "微信"),

    /**
     * 支付宝
     */
    ALIPAY(2, "支付宝"),

    /**
     * 银联
     */
    UNION(3, "云闪付"),

    /**
     * 储值卡
     */
    RECHARGE(4, "储值卡"),

    /**
     * 在线支付，尚未确定渠道，会根据支付结果来自动更新支付方式
     */
    ONLINE(9, "在线支付，尚未确定渠道，会根据支付结果来自动更新支付方式"),

    /**
     * 现金-人民币
     */
    OFFLINE_CASH(11, "现金-人民币"),

    /**
     * 记账支付-美团团购券
     */
    BOOK_MEI_TUAN(21, "记账支付-美团团购券"),

    /**
     * 记账支付-大众点评团购券
     */
    BOOK_DIAN_PING(22, "记账支付-大众点评团购券"),

    /**
     * 记账支付-微信主扫
     */
    BOOK_WECHAT(23, "记账支付-微信主扫"),

    /**
     * 记账支付-支付宝主扫
     */
    BOOK_ALIPAY(24, "记账支付-支付宝主扫"),

    /**
     * 记账支付-云闪付主扫
     */
    BOOK_UNION(25, "记账支付-云闪付主扫"),

    /**
     * 美团券
     */
    MEI_TUAN_COUPON(26, "美团券"),

    /**
     * 抖音券
     */
    DOU_YIN_COUPON(27, "抖音券"),

    /**
     * 自定义挂账
     */
    CUSTOM_CHARGE_ACCOUNT(30, "记账支付"),

    /**
     * 挂账支付
     */
    ON_CREDIT(31, "挂账支付"),

    /**
     * 订金支付
     */
    DEPOSIT(32, "订金支付");

    companion object {
        /**
         * Keyed by each constant's value; the codes are distinct, so every constant is stored
         * exactly once, and the map is filled before of() can run.
         */
        private val cache: MutableMap<Int, PaymentTypeEnum> = HashMap()

        init {
            for (e in PaymentTypeEnum.values()) {
                cache[e.value] = e
            }
        }

        @JvmStatic
        fun getDesc(code: Int, paymentOrderType: Int): String? {
            for (value in values()) {
                if (value.value == code) {
                    // For bookkeeping and coupon codes, e.g. 21 with order type 1, the suffix is
                    // empty; with type 2 it is "-撤销". For cash (11), the CHANGE check comes before
                    // the parity test, so it gives "-找零" whatever the parity. Every other code
                    // gets "支付" or "退款". In Kotlin, a negative odd number % 2 is -1, so a negative
                    // odd type counts as a refund.
                    val symbol: String =
                        if (value == BOOK_MEI_TUAN || value == BOOK_DIAN_PING || value == BOOK_WECHAT || value == BOOK_ALIPAY
                            || value == BOOK_UNION || value == DOU_YIN_COUPON || value == MEI_TUAN_COUPON || value == CUSTOM_CHARGE_ACCOUNT
                        ) if (paymentOrderType % 2 == 1) "" else "-撤销" else if (value == OFFLINE_CASH) if (paymentOrderType == PaymentOrderTypeEnum.CHANGE.value) "-找零" else if (paymentOrderType % 2 == 1) "支付" else "退款" else if (paymentOrderType % 2 == 1) "支付" else "退款"
                    return value.description + symbol
                }
            }
            return null
        }

        @JvmStatic
        fun getDesc2(refundablePayment: OrderRefundablePayment): String? {
            val code = refundablePayment.paymentType
            val paymentOrderType = refundablePayment.orderType
            for (value in PaymentTypeEnum.values()) {
                if (value.value == code) {
                    // Unlike getDesc, codes 26 and 27 fall into the generic 支付/退款 branch here. For
                    // code 30, the suffix is "-" plus chargeAccountName, with "-撤销" added when the
                    // order type is even.
                    val symbol: String =
                        if (value == BOOK_MEI_TUAN || value == BOOK_DIAN_PING || value == BOOK_WECHAT || value == BOOK_ALIPAY
                            || value == BOOK_UNION
                        ) if (paymentOrderType % 2 == 1) "" else "-撤销" else if (value == CUSTOM_CHARGE_ACCOUNT) if (paymentOrderType % 2 == 1) "-" + refundablePayment.chargeAccountName else "-" + refundablePayment.chargeAccountName + "-撤销" else if (value == OFFLINE_CASH) if (paymentOrderType == PaymentOrderTypeEnum.CHANGE.value) "-找零" else if (paymentOrderType % 2 == 1) "支付" else "退款" else if (paymentOrderType % 2 == 1) "支付" else "退款"
                    return value.description + symbol
                }
            }
            return null
        }

        @JvmStatic
        fun of(value: Int?): PaymentTypeEnum? {
            // A null or unknown code gives null, whereas matchByValue throws.
            return if (value == null) null else cache[value]
        }

        fun onlineTypeCodeList(): List<Int> {
            // A new fixed-size list is built on every call, so adding or removing items throws.
            return Arrays.asList(
                PaymentTypeEnum.ONLINE.value,
                PaymentTypeEnum.WECHAT.value,
                PaymentTypeEnum.ALIPAY.value,
                PaymentTypeEnum.UNION.value
            )
        }

        fun bookKeepingTypeCodeList(): List<Int> {
            return Arrays.asList(
                PaymentTypeEnum.BOOK_MEI_TUAN.value,
                PaymentTypeEnum.BOOK_DIAN_PING.value,
                PaymentTypeEnum.BOOK_WECHAT.value,
                PaymentTypeEnum.BOOK_ALIPAY.value,
                PaymentTypeEnum.BOOK_UNION.value,
                PaymentTypeEnum.CUSTOM_CHARGE_ACCOUNT.value
            )
        }

        fun matchByValue(value: Int): PaymentTypeEnum {
            for (typeEnum in PaymentTypeEnum.values()) {
                if (typeEnum.value == value) {
                    return typeEnum
                }
            }
            // Any code with no matching constant ends here.
            throw LocalDishException("网络繁忙，请稍后重试")
        }
    }
}
