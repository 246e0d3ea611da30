/*
 * Serializable request giving one dish in a cart a new price in cents.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

data class EditDishPriceDTO(
    var shopCarId: Long? = null,// 购物车id
    var id: Long? = null,//菜品id
    var price: Int? = null,// 需要修改的价格  单位分
) : Serializable
