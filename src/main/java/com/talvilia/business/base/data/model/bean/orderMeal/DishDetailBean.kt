/*
 * Groups a dish's name, id, unit, image, option lists and three boolean flags into one
 * Serializable value.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * All properties have defaults, so it can be built with no arguments; both set-meal lists are
 * nullable, but only the fixed one starts as null.
 */
data class DishDetailBean(
    var dishName: String = "",
    var sizeList: ArrayList<DishSize> = ArrayList(),
    var flavorList: ArrayList<DishFlavorGroup> = ArrayList(),
    var sideList: List<DishSide> = ArrayList(),
    var remarkConfList: List<RemarkInfo> = ArrayList(),
    var dishId: String = "0",
    var type: Int = 0,
    var minNum: Int = 0,
    var fixedMealSetInfoList: List<MealSetInfo>? = null,
    var selectableMealSetInfoList: ArrayList<MealSetGroup>? = ArrayList(),
    var changePriceFlag: Boolean = false,
    var manualDiscountFlag: Boolean = false,
    var weighDishFlag: Boolean = false,
    var unitName: String = "",
    var imageUrl: String? = "",
) : Serializable
