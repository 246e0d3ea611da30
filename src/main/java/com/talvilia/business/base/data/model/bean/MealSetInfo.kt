/*
 * Describes one dish entry: count, price, flavors, sides and an optional size with its extra
 * price.
 */
package com.talvilia.business.base.data.model.bean

data class MealSetInfo(
    val count: Int,
    val dishId: String,
    val dishName: String,
    val flavorDetailList: List<FlavorDetail>?,
    val price: Int,
    val sideList: List<SideX>,
    val sizeName: String? = null,
    val addPriceFlag: Boolean?,//规格是否有额外加钱，true是有加钱，false没有加钱
    val addPrice: Int? //规格加钱金额
)
