/*
 * Records one entry of a dish's operation history: the counts operated on and remaining, whole or
 * opened state, time, operator, waiter, remark and unit.
 */
package com.talvilia.business.base.data.model.bean.deposit

/**
 * @Description:菜品操作历史
 */
data class DishDetail(
    var dishName: String? = null,
    var operateDishCount: Int = 0,
    var remainingDishCount: Int = 0,
    var dishState: Int = DISH_STATE_WHOLE,
    var operateTime: String? = null,
    var operatorType: Int = 0,
    var operatorName: String? = null,
    var waiterName: String? = null,
    var operatorRemark: String? = null,
    var unitName: String? = null
) {
    /**
     * The state codes are plain Ints, so dishState accepts any value; a new instance defaults to
     * whole.
     */
    companion object {
        /**
         * 菜品 整份
         */
        const val DISH_STATE_WHOLE = 1

        /**
         * 菜品 开封
         */
        const val DISH_STATE_OPEN = 2
    }
}
