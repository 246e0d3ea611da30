/*
 * Encodes whether a dish is a set meal as the integer 0 or 1.
 */
package com.talvilia.business.base.data.enum_

/**
 * 是否是套餐
 */
enum class DishGroupMealType(
    val typeInt: Int
) {
    NOT_GROUP(0),
    GROUP(1)
}
