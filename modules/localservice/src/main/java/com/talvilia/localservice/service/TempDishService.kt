/*
 * Checks and writes a temporary dish line, typed at the till, into an offline shopping cart, then
 * has ShopCarCalc recompute the cart. A new line gets its id from ShopCarCalc.nextId and is added
 * by building a new dish list. An edit finds the existing temporary line by id and changes that
 * object in place. The unit name is looked up from the shop's units in the local database, and the
 * recomputed cart is returned.
 */
package com.talvilia.localservice.service

import com.talvilia.business.base.data.model.bean.localOrderMeal.request.AddOrEditTempDishDTO
import com.talvilia.business.base.data.model.bean.orderMeal.OrderDishDetail
import com.talvilia.business.base.data.model.bean.orderMeal.ShoppingCar
import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.localservice.db.AppDatabase

/** Temporary dishes (a name and a price typed at the till) in the offline cart. */
class TempDishService private constructor() {
    companion object {
        val INSTANCE = TempDishService()
    }

    /** Adds a temporary dish (dto.id null) or changes the one with that line id. */
    suspend fun addOrEditTempDish(shopCar: ShoppingCar, dto: AddOrEditTempDishDTO): ShoppingCar {
        // The checks run before any cart change, so a rejected request leaves the cart untouched.
        // A price of 0 passes, but a count of 0 throws.
        if (dto.dishName.isBlank()) throw LocalDishException("请输入菜品名称")
        if (dto.price < 0) throw LocalDishException("请输入正确的价格")
        if (dto.count <= 0) throw LocalDishException("数量不能小于1")
        // A blank id, such as "", also creates a new line, just as null does.
        val line = if (dto.id.isNullOrBlank()) {
            OrderDishDetail().apply {
                id = ShopCarCalc.nextId().toString()
                dishId = "0"
                tempDishFlag = true
                saleTypeList = arrayListOf()
            }.also { shopCar.dishList = shopCar.dishList + it }
        } else {
            // Only temporary lines match, so a regular dish with the same id still throws.
            shopCar.dishList.firstOrNull { it.id == dto.id && it.tempDishFlag } ?: throw LocalDishException("购物车中没有该临时菜")
        }
        line.dishName = dto.dishName
        line.categoryId = dto.categoryId
        line.price = dto.price
        // The member price is always set equal to the typed price.
        line.vipPrice = dto.price
        line.count = dto.count
        line.stallIdList = dto.stallIdList
        // The unit name becomes null when no unit of the shop has dto.unitId.
        line.unitName = AppDatabase.getInstance().dishQueryDao().units(ShopCarCalc.shopId()).firstOrNull { it.id == dto.unitId }?.unitName
        // Recalculation comes last so that the totals use every field set above.
        return ShopCarCalc.calcCar(shopCar)
    }
}
