/*
 * Holds one coupon pre-verification item and reports whether its type is 2, the set-meal code.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

data class CouponPreVerifyJudge(
    val id: String? = null,
    val type: Int = 1, //1主菜品 2:套餐菜品
    val mealsetDetail: String? = null,
    val dishId: String? = null,
) {
    fun isOptionalMealset(): Boolean {
        return type == 2
    }
}
