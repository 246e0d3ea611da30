package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.DishSide
import java.io.Serializable

/**
 * DESC：   选择配菜数据模型
 */

data class EditSideDTO(
    var shopCarId: Long? = null, //购物车id
    var id: Long? = null, //菜品明细id
    var mealSetDetailId: Long? = null, // 套餐明细id
    var sideList: List<DishSide>? = null // 配菜数据

) : Serializable
