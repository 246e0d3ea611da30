/*
 * Process-wide cache of dish-list query parameters and menu data, each keyed by string.
 */
package com.talvilia.business.base

import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu

/**
 * @Description:点餐模块 菜品列表缓存
 */
object DishListManager {

    /**
     * 菜品列表查询参数
     */
    var dishListParamsMap = hashMapOf<String, String>()
    /**
     * 菜品列表数据
     */
    var orderMenuDataMap = hashMapOf<String, ArrayList<OrderMenu>>()

    fun clearCache() {
        dishListParamsMap.clear()
        // The params map is emptied in place, but the menu map is replaced, so code holding the
        // old map keeps its entries.
        orderMenuDataMap = hashMapOf()
    }

}
