package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.MenuDish

/**
 *  常用菜列表
 *  @param dishList 菜品集合
 */
data class CommonDishData(
    var dishList: ArrayList<MenuDish>
)
