package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.enum_.CouponPlatformType
import java.io.Serializable

/**
 * 优惠券信息
 */
data class CouponInfo(
    /**
     * 售卖价格（分）
     */
    val buyPrice: Int,
    /**
     * 优惠券码ID
     */
    val couponCode: String,
    /**
     * 优惠券结束时间
     */
    val couponEndTime: String,

    /**
     * 优惠券名称
     */
    val couponName: String,
    /**
     * 优惠券开始时间
     */
    val couponStartTime: String,

    /**
     * 优惠券类型
     */
    val couponType: Int,
    /**
     * 标价/原价（分）
     */
    val marketPrice: Int,
    /**
     * 验证code
     */
    val verifyToken: String,
    /**
     * 菜品ID_规格ID
     */
    val dishAndSizeId: String? = null,

    /**
     * 是否选中
     */
    var selected: Boolean,
    /**
     * 平台，默认美团
     */
    var platformType: Int = CouponPlatformType.MEITUAN.typeInt
) : Serializable
