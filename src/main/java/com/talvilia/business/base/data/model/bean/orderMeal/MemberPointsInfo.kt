/*
 * Serializable member points data: counts are strings defaulting to "0" and amounts are nullable
 * integers defaulting to 0, while isIntegerInput checks the rounding mode against the INTEGER
 * type.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 会员信息外层：积分信息
 */
data class MemberPointsInfo(
    val availablePoints: String? = "0",
    val availablePointsAmount: Int? = 0,
    val totalPoints: String? = "0",
    val points: String? = "0",
    val pointsAmount: Int? = 0,
    val pointRounding: Int? = 0,
    val autoUsePoints: Int? = 0,
    var manualInputPointsFlag: String? = "0"
) : Serializable {
    /**
     * A null pointRounding returns false directly instead of being compared.
     */
    fun isIntegerInput() = if (pointRounding == null) {
        false
    } else {
        pointRounding == PointRoundingType.INTEGER.type
    }
}
