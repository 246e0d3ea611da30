/*
 * Names one dish size by sizeId, dishId and a weighing flag, each null until set.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

class SaleActivityDishReqDTO {
    /**
     * 商品规格id
     */
    var sizeId: Long? = null
    /**
     * 商品id
     */
    var dishId: Long? = null
    /**
     * 称重标识
     */
    var weighDishFlag: Boolean? = null
}
