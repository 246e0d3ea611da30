/*
 * Serializable holder pairing a list of CouponInfo with one integer coupon type.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class CouponListBean(
    // 优惠券列表
    val couponList: ArrayList<CouponInfo> = arrayListOf(),

    /**
     * 优惠券属性
     */
    val couponType: Int
) :Serializable
