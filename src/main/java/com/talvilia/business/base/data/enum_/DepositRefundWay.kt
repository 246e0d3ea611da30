package com.talvilia.business.base.data.enum_

/**
 * devicePayType
 * 交易支付方式1 微信支付 2 支付宝支付 3 聚合扫码 11 现金
 */
enum class DepositRefundWay(val typeInt: Int) {
    /**
     * Codes are not contiguous: cash is 11, so ordinal lookup would give wrong results.
     */
    WECHAT(1),
    ALIPAY(2),
    YUN(3),
    CASH(11)
}
