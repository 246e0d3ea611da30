package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 常用菜保存bean
 */
data class CommonDishSaveDataBean(
    var dishIdsList: List<String>? = null,
    var updateDate: String ? = null //更新日期
): Serializable
