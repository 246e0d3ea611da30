package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 代金券业务
 * */
data class MarketingCouponBean(
    val couponId : String = "",//代金券id
    val couponName : String? = "",//代金券名称
    val availableFlag : Boolean,//代金券可用性flag
    val saleAmount : Int = 0,
    val unavailableMsg : String? = null,//代金券不可用时原因字符串
): Serializable
