/*
 * Describes a dish with its id, count, unit and state, a check flag that defaults to true, and a
 * separate take count that starts at zero.
 */
package com.talvilia.business.base.data.model.bean.deposit

/**
* @Description    :菜品
*/
data class DishInfo(
    var dishName: String? = null,
    var dishId: String = "",
    var count: Int = 0,
    var unitName: String? = null,
    var dishState: Int = DISH_STATE_WHOLE,
    var check: Boolean = true,
    var takeDishCount: Int = 0
) {
    /**
     * These are the same codes as DishDetail's constants, declared again here.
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
