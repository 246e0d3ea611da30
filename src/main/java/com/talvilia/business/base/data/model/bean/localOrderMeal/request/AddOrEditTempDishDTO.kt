/*
 * Serializable data for adding or editing a temporary dish; id may be null, and the price is held
 * in fen as an Int.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

data class AddOrEditTempDishDTO(
    var id: String?,
    //菜品名称
    var dishName: String,
    //分类id
    var categoryId: Int,
    //价格（分）
    var price: Int,
    //数量
    var count: Int,
    //档口id集合
    var stallIdList: List<Int>,
    //单位id
    var unitId: Int
): Serializable {
    //档口id集合
    fun setStallIdList(stallIdList: java.util.ArrayList<Int>) {
        // Stores a reference to the given ArrayList itself, not a copy.
        this.stallIdList = stallIdList
    }
}
