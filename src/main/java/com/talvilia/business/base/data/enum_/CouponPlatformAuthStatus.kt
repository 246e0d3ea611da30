/*
 * Maps a coupon platform's authorization state to its integer code, 0 or 1.
 */
package com.talvilia.business.base.data.enum_

/**
 * 集团券平台授权状态
 */
enum class CouponPlatformAuthStatus(
    val typeInt: Int
) {
    NOT_GRANT(0), //未授权
    GRANT(1)      //已授权
}
