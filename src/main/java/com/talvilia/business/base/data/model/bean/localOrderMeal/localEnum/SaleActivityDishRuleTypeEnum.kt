/*
 * Two dish-rule kinds, same dish or different dishes, with mutable type and desc set in init.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class SaleActivityDishRuleTypeEnum(type: Int, desc: String) {

    PURCHASE_SAME_DISH(type = 1, desc = "购买相同菜品"),
    PURCHASE_DIFFERENT_DISH(type = 2, desc = "购买不同菜品");

    var type: Int
    var desc: String

    init {
        this.type = type
        this.desc = desc
    }
}
