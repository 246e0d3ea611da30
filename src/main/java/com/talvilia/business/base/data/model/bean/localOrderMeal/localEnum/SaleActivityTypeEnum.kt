/*
 * Five sale-activity kinds, each with a type code, a label and a sort rank whose order differs
 * from the codes. fromType resolves a code through a map built once.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

import java.util.Arrays
import java.util.function.Function
import java.util.stream.Collectors

enum class SaleActivityTypeEnum(var type: Int, var desc: String, val sort: Int) {
    DISH_DISCOUNT(1, "菜品折扣活动", 2),
    DISH_NUMBER_N_DISCOUNT(2, "菜品第N份优惠活动", 1),
    DISH_FULL_DISCOUNT(3, "菜品满折活动", 4),
    DISH_FULL_REDUCE(4, "菜品满减活动", 3),
    DISH_WHOLE_ORDER_DISCOUNT(5, "菜品整单折扣活动", 5);

    companion object {
        /**
         * Built when the companion initializes; Collectors.toMap throws on a duplicate type, so
         * the codes must stay unique.
         */
        private val typeToEnumMap: Map<Int, SaleActivityTypeEnum> = initTypeToEnum()

        // 初始化 type 与 SaleActivityTypeEnum 的映射关系
        private fun initTypeToEnum(): Map<Int, SaleActivityTypeEnum> {
            return Arrays.stream(SaleActivityTypeEnum.values())
                .collect(Collectors.toMap({ it.type }, Function.identity()))
        }

        /**
         * A type missing from the map gives null.
         */
        fun fromType(type: Int): SaleActivityTypeEnum? {
            return typeToEnumMap[type]
        }
    }
}
