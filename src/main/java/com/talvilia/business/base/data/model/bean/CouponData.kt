package com.talvilia.business.base.data.model.bean

/**
 * 优惠券信息
 */
data class CouponData(
    val available: Boolean = true,//是否可用
    val couponId: String = "",//优惠券id
    val couponName: String = "",//名称
    val couponType: Int = 0,
    val useLimitDesc: String = "",//使用限额
    val validTimeDesc: String = "",//有效期
    val totalNum: Int = 0,
    val shopId: Int = 0,
    val faceValueDesc: String = "",//面额描述
)
