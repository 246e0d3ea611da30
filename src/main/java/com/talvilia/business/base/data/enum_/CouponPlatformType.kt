/*
 * Enumerates coupon platforms, each with a fixed integer code.
 */
package com.talvilia.business.base.data.enum_

enum class CouponPlatformType(val typeInt: Int) {
    MEITUAN(1),     //美团
    TIKTOK(2),      //抖音
}
