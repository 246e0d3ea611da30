/*
 * Builds the DishDetailBean for one dish from the offline tables. It reads the dish first, then
 * loads whole shop tables (flavor details, flavors, sides, sizes, dishes, units) into maps keyed
 * by id and joins them in memory with the dish's own link rows. Flavor link rows become flavor
 * groups, side links become sides, and meal-set JSON becomes set items, with the dish type
 * choosing which set list is filled. A link row whose target id is missing from its map is
 * dropped, and a missing name becomes an empty string.
 */
package com.talvilia.localservice.service

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvilia.business.base.data.model.bean.localOrderMeal.MealSetDetail
import com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum.DishTypeEnum
import com.talvilia.business.base.data.model.bean.orderMeal.DishDetailBean
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavor
import com.talvilia.business.base.data.model.bean.orderMeal.DishFlavorGroup
import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import com.talvilia.business.base.data.model.bean.orderMeal.DishSize
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetGroup
import com.talvilia.business.base.data.model.bean.orderMeal.MealSetInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import com.talvilia.business.base.exception.LocalDishException
import com.talvilia.localservice.db.AppDatabase

/** A dish as the till shows it before adding it: sizes, flavor groups, sides, remarks and set contents. */
class DishDetailService private constructor() {
    companion object {
        /**
         * The private constructor leaves this as the only instance.
         */
        val INSTANCE = DishDetailService()
    }

    suspend fun getCashierDish(dishId: Long): DishDetailBean {
        val shopId = ShopCarCalc.shopId()
        val dao = AppDatabase.getInstance().dishQueryDao()
        // Fails before any other table is read, and also fails when the dish belongs to another
        // shop.
        val dish = dao.dish(dishId, shopId) ?: throw LocalDishException("菜品不存在")
        // Keyed by the id as Int to match flavorDetailId on the link rows used for the lookup.
        val details = dao.flavorDetails(shopId).associateBy { it.id?.toInt() }
        val flavorNames = dao.flavors(shopId).associateBy { it.id }
        // Group settings come from the first link row of each flavor. For example, flavor 3 with
        // rows (detail 10, isDefault 0) and (detail 11, isDefault 1) gives one group with default
        // 11 and two options. isMust and isMulti default to 0, maxFlavor defaults to 1, and the
        // default option is 0 when no row is marked.
        val flavorGroups = dao.relFlavorsOfDish(dishId, shopId).groupBy { it.flavorId }.map { (flavorId, rows) ->
            DishFlavorGroup(
                flavorNames[flavorId]?.flavorName.orEmpty(), rows.first().isMust ?: 0, rows.first().isMulti ?: 0,
                rows.first().maxFlavor ?: 1, rows.firstOrNull { it.isDefault == 1 }?.flavorDetailId ?: 0,
                rows.mapNotNullTo(ArrayList()) { relFlavor ->
                    details[relFlavor.flavorDetailId]?.let {
                        // The detail's extraPrice fills both price arguments, and the flavor name
                        // is repeated on each option.
                        DishFlavor(relFlavor.flavorDetailId ?: 0, it.detailName.orEmpty(), flavorId, flavorNames[flavorId]?.flavorName,
                            it.extraPrice, it.extraPrice, it.extraPriceType, relFlavor.isDefault)
                    }
                },
            )
        }
        val sides = dao.sides(shopId).associateBy { it.id }
        val sizeNames = dao.sizes(shopId).associateBy { it.id }
        val dishNames = dao.dishes(shopId).associateBy { it.id }
        // Each meal-set row stores a JSON array. A null column is read as an empty array, and the
        // arrays of all rows are joined into one list.
        val setDetails = dao.mealSetsOfDish(dishId, shopId).flatMap {
            Gson().fromJson<List<MealSetDetail>>(it.mealsetDetail ?: "[]", object : TypeToken<List<MealSetDetail>>() {}.type)
        }.map {
            // Ids become strings. A dish or size id not found in the maps gets an empty name.
            MealSetInfo(it.count, it.id.toString(), it.dishId.toString(), dishNames[it.dishId]?.dishName.orEmpty(), it.sizeId.toString(),
                sizeNames[it.sizeId]?.sizeName.orEmpty(), it.validNumber, it.dishGroupName, 0, it.addPrice, it.isAddPriceFlag,
                it.isMustChoose, it.isDefaultChoose, it.isRepeatChoose, it.isFixedDishGroupFlag)
        }
        return DishDetailBean(
            dishName = dish.dishName.orEmpty(),
            sizeList = dao.sizesOfDish(dishId, shopId).mapTo(ArrayList()) {
                // Prices become Long, with 0 when absent. The member price falls back to the
                // normal price, so a size with price 12 and no vipPrice shows 12 for both.
                DishSize(it.id.toString(), it.sizeName.orEmpty(), (it.price ?: 0).toLong(), it.sellOutFlag == true,
                    it.sellOutCount ?: 0, (it.vipPrice ?: it.price ?: 0).toLong())
            },
            flavorList = ArrayList(flavorGroups),
            sideList = dao.relSidesOfDish(dishId, shopId).mapNotNull { relSide ->
                sides[relSide.dishSideId]?.let {
                    // Sides missing from the shop's side table are skipped. The count limit
                    // defaults to 1 when the link gives none.
                    DishSide(it.id.toString(), 0, it.dishName.orEmpty(), 0, it.price ?: 0, relSide.sideLimitCountFlag == true, relSide.sideLimitCount ?: 1)
                }
            },
            remarkConfList = dao.remarks(shopId, 0).map { RemarkInfo(it.id.toString(), it.content) },
            dishId = dishId.toString(),
            type = dish.type ?: 0,
            minNum = dish.miniCopiesCount ?: 1,
            fixedMealSetInfoList = setDetails.takeIf { dish.type == DishTypeEnum.MEALSET.type },
            selectableMealSetInfoList = if (dish.type == DishTypeEnum.MEALSET_TIEINSALE.type) {
                // Groups selectable set items by dishGroupName, taking each group's choose count
                // and its repeat and fixed flags from the first item. Other dish types get an
                // empty list here, and fixedMealSetInfoList is null unless the dish is a plain
                // MEALSET.
                setDetails.groupBy { it.dishGroupName }.mapTo(ArrayList()) { (group, items) ->
                    MealSetGroup(group, items.first().validNumber, 0, items.first().repeatChoose, items.first().fixedDishGroupFlag, items.toMutableList())
                }
            } else ArrayList(),
            changePriceFlag = dish.cashierChangePriceFlag == true,
            manualDiscountFlag = dish.cashierManualDiscountFlag == true,
            weighDishFlag = dish.weighDishFlag == true,
            unitName = dao.units(shopId).firstOrNull { it.id == dish.unitId }?.unitName.orEmpty(),
            imageUrl = dish.imageUrl,
        )
    }
}
