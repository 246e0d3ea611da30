package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

/**
 * 餐盒实体类
 */
data class BoxInfo(
    var boxId: String = "",
    var boxName: String = "",
    var count: Int = 1,
    var boxTotalPrice: Int = 0,//餐盒总金额
    var boxSinglePrice: Int = 0//餐盒单价
) : Serializable {
}
