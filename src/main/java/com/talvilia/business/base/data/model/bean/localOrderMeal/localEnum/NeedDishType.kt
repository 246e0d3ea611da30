/*
 * Lists how a required dish is counted: one serving per person (0) or one per table (1).
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class NeedDishType(val code: Int,val typeName: String) {

    NEED_DISH_EVERYONE(0, "每人1份"),
    NEED_DISH_TABLE_ONLY_ONE(1, "每桌1份"),

}
