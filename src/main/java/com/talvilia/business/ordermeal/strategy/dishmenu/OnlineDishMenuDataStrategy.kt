/*
 * Fetches the dish menu from the server for one shopping car, sending the version last recorded
 * for that car in DishListManager.
 */
package com.talvilia.business.ordermeal.strategy.dishmenu

import com.talvilia.business.base.DishListManager
import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder

import unnamed.DishMenuViewModel
import unnamed.OrderForLessMenu

/**
 * 获取菜品数据实现类 线上
 */
class OnlineDishMenuDataStrategy(var viewModel: DishMenuViewModel) : DishMenuDataStrategy {

    override suspend fun getMenuDishList(shopCarId: String): LeposBaseRsp<OrderForLessMenu> {
        // The version is the value stored under shopCarId in dishListParamsMap; with no entry, ver
        // is sent as an empty string.
        val mCurVersion = if (DishListManager.dishListParamsMap.containsKey(shopCarId)) {
            DishListManager.dishListParamsMap[shopCarId].toString()
        } else ""

        val req = RequestBodyBuilder()
            .put("shopCarId", shopCarId)
            .put("ver", mCurVersion)
            .build()
        return ApiManger.INSTANCE.baseApiService.getDishListForLess(req)
    }

    override fun getDishDetail(dishId: String) {

    }
}
