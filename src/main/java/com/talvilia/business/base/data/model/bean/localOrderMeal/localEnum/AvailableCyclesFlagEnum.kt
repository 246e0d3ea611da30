/*
 * Maps integer availability-cycle codes to constants for daily, weekly or monthly validity, with a
 * reverse lookup from code.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

import kotlin.jvm.JvmStatic

/**
 * type and desc are var, so they can be reassigned at runtime, but getByType never reads them.
 */
enum class AvailableCyclesFlagEnum(var type: Int,var desc: String) {
    AVAILABLE_DAILY(0,"每天可用"),
    SET_VALIDITY_PERIOD_BY_WEEK(1,"按照星期设置有效期"),
    SET_VALIDITY_PERIOD_BY_MONTH(2,"按照月设置有效期");

    companion object {
        @JvmStatic
        fun getByType(type: Int): AvailableCyclesFlagEnum? {
            // Matches literal numbers rather than the type field, so unknown codes such as 3 or -1
            // give null.
            return when (type) {
                0 -> AVAILABLE_DAILY
                1 -> SET_VALIDITY_PERIOD_BY_WEEK
                2 -> SET_VALIDITY_PERIOD_BY_MONTH
                else -> null
            }
        }
    }
}
