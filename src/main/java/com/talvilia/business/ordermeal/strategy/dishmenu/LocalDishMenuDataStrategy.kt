/*
 * Builds the dish menu from the local DishListService and wraps it in a LeposBaseRsp, so callers
 * read local and online menus in the same way.
 */
package com.talvilia.business.ordermeal.strategy.dishmenu

import com.talvilia.business.base.LeposBaseRsp
import com.talvilia.localservice.service.DishListService
import com.talvilia.logging.fsLogger

import unnamed.DishMenuViewModel
import unnamed.OrderForLessMenu

/**
 * 获取菜品数据实现类 本地
 */
class LocalDishMenuDataStrategy(var viewModel: DishMenuViewModel) : DishMenuDataStrategy {
    override suspend fun getMenuDishList(shopCarId: String): LeposBaseRsp<OrderForLessMenu> {
        try {
            val dto = DishListService.INSTANCE.getDishList(arrayListOf())
            return LeposBaseRsp(0, "", dto.convert2ClientBean())
        } catch (e: Exception) {
            fsLogger.debug(e.localizedMessage)
            e.printStackTrace()
            // On any Exception the caller gets code -1, the stack trace as the message and an
            // empty menu instead of a thrown error.
            return LeposBaseRsp(-1, e.stackTraceToString(), OrderForLessMenu("", "", arrayListOf()))

        }

    }

    override fun getDishDetail(dishId: String) {

    }
}
