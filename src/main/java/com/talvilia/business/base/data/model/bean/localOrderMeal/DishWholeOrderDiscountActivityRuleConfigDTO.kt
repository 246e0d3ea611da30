/*
 * Adds a nullable discount to the inherited dish-request fields, and only the Int constructor
 * fills it in.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

/**
 * 项目：普通商户/订单/整单打折活动[满折活动]
 */
class DishWholeOrderDiscountActivityRuleConfigDTO() : SaleActivityCommonRelDishReq() {

    /**
     * 折扣值
     */
    var discount: Int? = null

    constructor(discount: Int) : this() {
        this.discount = discount
    }

}
