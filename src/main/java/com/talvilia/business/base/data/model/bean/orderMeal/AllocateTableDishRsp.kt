/*
 * Pairs a cart entry's dish and size ids and names with a mutable list of allocation records.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class AllocateTableDishRsp(
    var shopCarId: String,
    var id: String,
    var dishId: String,
    var dishName: String,
    var sizeId: String,
    var sizeName: String,
    var allocationList: ArrayList<DishAllocationInfo>
) : Serializable
