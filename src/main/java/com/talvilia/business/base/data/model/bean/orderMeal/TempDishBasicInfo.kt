/*
 * Holds the category, unit and stall lists, each defaulting to an empty mutable list that callers
 * can append to.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

data class TempDishBasicInfo(
        var categoryList: ArrayList<CategoryList> = arrayListOf(),
        var unitList: ArrayList<UnitList> = arrayListOf(),
        var stallList: ArrayList<StallList> = arrayListOf()


)
