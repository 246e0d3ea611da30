package com.talvilia.business.base.data.model.bean.localOrderMeal.request

/**
 * 修改取餐号
 */
data class EditTakeNoDTO(
    var shopCarId: Long? = null,
    //修改后的取餐号
    var takeNo: String? = null
)
