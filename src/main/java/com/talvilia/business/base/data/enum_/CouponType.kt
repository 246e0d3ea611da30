package com.talvilia.business.base.data.enum_

/**
 * 券类型
 */
enum class CouponType(
    val typeInt: Int
) {
    /**
     * Entries are matched by typeInt, which starts at 1, not by ordinal.
     */
    GROUP_BUYING(1), //团购券
    CASH_COUPON(2),  //代金券
}
