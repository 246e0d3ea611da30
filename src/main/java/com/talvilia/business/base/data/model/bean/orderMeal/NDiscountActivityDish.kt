/*
 * Holds one dish size in a discount activity, with its counts and two prices.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * Defaults on every field let an instance be built empty.
 */
data class NDiscountActivityDish(

    var sizeId: String = "",

    var dishName: String = "",

    var sizeName: String = "",

    var count: Int = 0,

    var chooseCount: Int = 0,

    var price: Int = 0,

    var salePrice: Int = 0,

    var overSumLimit: Boolean = false,//true： 数量超限 //false： 加减状态变更
) : Serializable
