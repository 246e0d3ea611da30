package com.talvilia.business.base.data.enum_

/**
 * 集团券平台
 */
enum class CouponPlatformType(
    val typeInt: Int
) {
    /**
     * Codes start at 1, so a zero or unknown code matches no entry.
     */
    MEITUAN(1),//美团
    TICTOK(2)//抖音
}
