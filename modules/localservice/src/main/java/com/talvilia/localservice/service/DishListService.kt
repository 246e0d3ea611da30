/*
 * Builds the offline menu. It loads the shop's sizes, units, dishes needing choices and dishes,
 * groups them in memory, then walks the categories in their stored order. Each dish on sale in a
 * category becomes a MenuDish priced from its main size.
 */
package com.talvilia.localservice.service

import com.talvilia.business.base.data.model.bean.MenuDish
import com.talvilia.business.base.data.model.bean.localOrderMeal.CashierDishListDTO
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.DishTypeEnum
import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu
import com.talvilia.business.base.data.model.bean.sellout.SellOutDishSize
import com.talvilia.localservice.db.AppDatabase

/** The offline menu: the shop's categories (all, or the given ones) with their dishes on sale. */
class DishListService private constructor() {
    companion object {
        val INSTANCE = DishListService()
    }

    /**
     * An empty categoryIdList returns every category. Otherwise only categories whose id is in the
     * list are returned, still in the stored order.
     */
    suspend fun getDishList(categoryIdList: ArrayList<Int>): CashierDishListDTO {
        val shopId = ShopCarCalc.shopId()
        val dao = AppDatabase.getInstance().dishQueryDao()
        val sizes = dao.sizes(shopId).groupBy { it.dishId }
        val units = dao.units(shopId).associateBy { it.id }
        val withChoices = dao.dishIdsWithChoices(shopId).toSet()
        // A null onSale or used counts as true; only an explicit false hides the dish.
        val dishes = dao.dishes(shopId).filter { it.onSale != false && it.used != false }.groupBy { it.categoryId }
        return CashierDishListDTO().apply {
            dishList = dao.categories(shopId).filter { categoryIdList.isEmpty() || it.id in categoryIdList }.map { category ->
                OrderMenu(category.id ?: 0, category.categoryName.orEmpty(), dishes[category.id].orEmpty().mapTo(ArrayList()) { dish ->
                    val dishSizes = sizes[dish.id].orEmpty()
                    // Picks the size flagged as main, or else the first by id. A dish with no
                    // sizes has main null and takes its price from the dish row, then 0.
                    val main = dishSizes.firstOrNull { it.mainFlag == true } ?: dishSizes.firstOrNull()
                    // Stock is tracked only when the main size has sellOutFlag true. Otherwise
                    // stock is null, stockFlag is false and stockNum is 0.
                    val stock = main?.takeIf { it.sellOutFlag == true }?.getRealStockNum()
                    // chooseDetailFlag is set by a dish with two or more sizes, by a tie-in set,
                    // or by a single-size dish with a required flavor or any side. multiSizeFlag
                    // is true only in the first of these cases.
                    MenuDish(
                        price = (main?.price ?: dish.price ?: 0).toLong(),
                        vipPrice = (main?.vipPrice ?: main?.price ?: dish.price ?: 0).toLong(),
                        minNum = dish.miniCopiesCount ?: 1,
                        chooseDetailFlag = dishSizes.size > 1 || dish.type == DishTypeEnum.MEALSET_TIEINSALE.type || dish.id in withChoices,
                        mainSizeId = main?.id?.toString(),
                        multiSizeFlag = dishSizes.size > 1,
                        dishName = dish.dishName.orEmpty(),
                        shortcutCode = dish.shortcutCode.orEmpty(),
                        dishId = dish.id.toString(),
                        type = dish.type ?: 0,
                        stockFlag = stock != null,
                        stockNum = stock ?: 0,
                        weighDishFlag = dish.weighDishFlag == true,
                        pinYin = dish.pinYin,
                        unitId = dish.unitId?.toString(),
                        unitName = units[dish.unitId]?.unitName.orEmpty(),
                        miniCopiesCount = dish.miniCopiesCount ?: 1,
                        size = SellOutDishSize(main?.id?.toString().orEmpty(), main?.sizeName.orEmpty(), stock != null, stock ?: 0),
                        sizeId = main?.id?.toString(),
                        sizeName = main?.sizeName,
                        imageUrl = dish.imageUrl,
                    )
                })
            }
        }
    }
}
