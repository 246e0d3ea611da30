package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import java.io.Serializable

/**
 * DESC：   编辑购物车中菜品自定义备注
 */

data class EditDishWholeRemarkDTO(
    var shopCarId: Long? = null, //购物车id
    var remarkList: List<RemarkInfo>? = null, // 已选中的菜品备注集合
    var inputRemark: String?=null // 输入的备注
) : Serializable
