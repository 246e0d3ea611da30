package com.talvilia.business.ordermeal.strategy.dishmenu

import com.talvilia.business.base.LeposBaseRsp

import unnamed.OrderForLessMenu

/**
 * 获取菜品数据接口标准
 */
interface DishMenuDataStrategy {
    /**
     * 获取菜名列表
     */
    suspend fun getMenuDishList(shopCarId: String=""): LeposBaseRsp<OrderForLessMenu>

    /**
     * 获取菜品详情
     *  @param dishId 菜品 id
     */
    fun getDishDetail(dishId: String)
}
