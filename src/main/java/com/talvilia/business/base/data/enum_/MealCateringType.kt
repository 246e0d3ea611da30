package com.talvilia.business.base.data.enum_

/**
 * 餐饮点餐模式
 */
enum class MealCateringType(
    val typeInt: Int
) {
    /**
     * Codes start at 0 and are matched by typeInt; MIX_MODE combines both modes.
     */
    ORDER_MEAL_MODE(0), //点餐模式
    FULL_MEAL_MODE(1),  //提餐模式
    MIX_MODE(2)         //混合模式
}
