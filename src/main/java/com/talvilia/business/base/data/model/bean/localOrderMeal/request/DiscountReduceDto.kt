package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

/**
 * discountPrice is an integer in 分, so a 12.50 reduction is sent as 1250.
 */
data class DiscountReduceDto(
    var dishList: List<Long>? = null,//菜品列表
    var discountType: Int? = null,//减免类型 1:打折 2：抹零 3:改价
    var discountPrice: Int? = null, // 需要优惠的价格  单位分
    var discountFlag: Boolean? = null, // 减免标识 0:减免 1:撤销减免
    var shopCarId: Long? = null,// 购物车id
) : Serializable
