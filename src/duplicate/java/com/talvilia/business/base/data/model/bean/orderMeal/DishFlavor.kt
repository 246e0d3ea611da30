package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 口味数据对象
 */
data class DishFlavor(
    var id: Int = 0,
    var detailName: String = "",//口味详情名
    var flavorId: Int? = 0,//口味id
    var flavorName: String? = "",//口味名
    var extraPrice: Long? = 0,//额外金额
    var extraPriceType: Int? = 0,//加价类型
    var isDefault: Int? = 0,//是否默认
) : Serializable
