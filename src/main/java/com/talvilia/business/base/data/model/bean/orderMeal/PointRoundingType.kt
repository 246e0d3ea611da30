/*
 * Only the integer rounding value has an entry; any other pointRounding value matches none.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

/**
 * 积分抵扣取整方式（MemberPointsInfo.pointRounding）：INTEGER 只能输入整数积分，其他值可输入小数
 */
enum class PointRoundingType(val type: Int) {
    INTEGER(1)
}
