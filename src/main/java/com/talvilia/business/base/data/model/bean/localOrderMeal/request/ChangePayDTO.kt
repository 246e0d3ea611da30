/*
 * Serializable request pairing a cart id with its amount after rounding-off or discount.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

data class ChangePayDTO(
    var changeAmount: Int? = null,//被抹零或折扣后的金额
    var shopCarId: Long? = null,// 购物车id
): Serializable
