/*
 * Describes the dish card shown on long press: a dish type code from the companion constants plus
 * optional sell-out dish info.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.model.bean.sellout.SellOutInfo

data class LongPressShowDishCard(
    val quickClearDishType: Int? = DISH_TYPE_NORMAL,
    //沽清菜品信息
    val dishListInfo: List<SellOutInfo>? = null,
) {
    /**
     * A null type is never various.
     */
    fun isVarious(): Boolean {
        return quickClearDishType == DISH_TYPE_VARIOUS
    }

    companion object {
        //普通菜品弹框
        const val DISH_TYPE_NORMAL = 0
        //沽清的菜品
        const val DISH_TYPE_SELLOFF = 1
        //套餐菜品
        const val DISH_TYPE_VARIOUS = 2
    }
}
