/*
 * Pairs each dish kind with an integer code and description; both properties are mutable vars.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class DishTypeEnum private constructor(var type: Int, var desc: String) {
    /**
     * 0-菜品，1-套餐-打包销售，2-套餐—搭配销售
     */
    DISH(0, "菜品"),
    MEALSET(1, "套餐-打包销售"),
    MEALSET_TIEINSALE(2, "套餐—搭配销售")
}
