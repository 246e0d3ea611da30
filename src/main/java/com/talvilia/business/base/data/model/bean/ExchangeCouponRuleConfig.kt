/*
 * Describes an exchange coupon rule: dishes bought, dishes given, their counts and type.
 */
package com.talvilia.business.base.data.model.bean

data class ExchangeCouponRuleConfig(
    val exchangeDishList: List<Dish>?, //兑换菜品列表
    val exchangeType: Int, //兑换类型
    val giftCount: Int,
    val giftPurchaseCount: Int,
    val purchaseDishList: List<Dish>? //购买菜品列表
)
