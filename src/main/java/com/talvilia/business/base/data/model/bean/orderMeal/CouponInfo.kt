/*
 * Holds one coupon's prices, validity times, codes and platform type, and is Serializable so it
 * can be passed whole through Java serialization.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.enum_.CouponPlatformType
import java.io.Serializable

/**
 * Only selected and platformType can change after creation; platformType defaults to MEITUAN's
 * typeInt.
 */
data class CouponInfo(
    val buyPrice: Int,//售价
    val couponCode: String,//优惠码
    val couponEndTime: String,//优惠券有效期结束时间
    val couponName: String,//优惠券名称
    val couponStartTime: String,//优惠券有效期开始时间
    val couponType: Int,//优惠券类型
    val marketPrice: Int,//市场价
    val verifyToken: String,
    val dishAndSizeId: String? = null,//适用商品/规格
    val relateDishId: String?=null,//团购券关联的普通商品规格Id
    var selected: Boolean,
    var platformType: Int=CouponPlatformType.MEITUAN.typeInt,//优惠券平台类型

) : Serializable
