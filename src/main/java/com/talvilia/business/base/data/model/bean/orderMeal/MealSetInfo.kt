/*
 * Mutable, Serializable record for one set-meal option; every constructor parameter has a default,
 * so an empty instance can be built and then filled field by field.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

class MealSetInfo(
    var count: Int = 0, // 0
    var id: String = "",
    var dishId: String = "",
    var dishName: String = "",
    var sizeId: String = "",
    var sizeName: String = "",
    var validNumber: Int = 0,
    var dishGroupName: String = "",
    var selectedCount: Int = 0,
    var addPrice: Int? = null,
    var addPriceFlag: Boolean = false,
    var mustChoose: Boolean = false,
    var defaultChoose: Boolean = false,
    var repeatChoose: Boolean = false,
    var fixedDishGroupFlag: Boolean = false
):Serializable {

    companion object {
        const val MEAL_SET_TYPE_GROUP = 0
        const val MEAL_SET_TYPE_DETAIL_INFO = 1
    }

}
