/*
 * Immutable discount rule data; maxDiscountAmountFlag may be null, unlike false.
 */
package com.talvilia.business.base.data.model.bean

data class DiscountCouponRuleConfig(
    val discount: Int,
    val dishList: List<Dish>,
    val maxDiscountAmount: Int,
    val maxDiscountAmountFlag: Boolean?
)
