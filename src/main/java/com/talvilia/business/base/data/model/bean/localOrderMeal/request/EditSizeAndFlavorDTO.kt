package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

/**
 * DESC：   规格与口味
 */

data class EditSizeAndFlavorDTO(
    var shopCarId: Long? = null, //购物车id
    var id: Long? = null, //菜品明细id
    var mealSetDetailId: Long? = null,// 套餐明细id
    var sizeId: Long? = null, // 规格id
    var flavorDetailIdList: MutableList<Int>? = null, // 已选中的口味id集合

) : Serializable
