/*
 * Pairs a list of dishes with an integer minus amount.
 */
package com.talvilia.business.base.data.model.bean

data class CashCouponRuleConfig(val dishList: List<Dish>, val minusAmount: Int)
