package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

/**
 * DESC：   修改菜品的数量
 */

data class EditShDishCountDTO(
    var ids: List<Long>? = null, // 需要修改的id
    var count: Int? = null, //数量
    var shopCarId: Long? = null //购物车id
) : Serializable
