/*
 * Holds a dish's name, ids, weighing flag and two prices, both whole amounts in fen, with every
 * field nullable.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

import java.io.Serializable

class SaleActivityDishItemRespDTO : Serializable {

    /**
     * 商品名称
     */
    var dishName: String? = null

    /**
     * 商品id
     */
    var dishId: Long? = null
    /**
     * 商品口味
     */
    var sizeId: Long? = null
    /**
     * 商品原价（单位：分）
     */
    var originalAmount: Int? = null
    /**
     * 商品折扣价（单位：分）
     */
    var discountAmount: Int? = null

    /**
     * 称重标识
     */
    var weighDishFlag: Boolean? = null
}
