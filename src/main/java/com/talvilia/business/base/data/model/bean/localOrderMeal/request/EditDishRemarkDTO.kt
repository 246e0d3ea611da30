package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import java.io.Serializable

/**
 * DESC：   编辑购物车中菜品备注
 */

data class EditDishRemarkDTO(
    var shopCarId: Long? = null, //购物车id
    var ids: List<Long>? = null, // 备注中选中的属性id集合
    var mealSetDetailId: Long? = null,// 套餐明细id
    var remarkList: List<RemarkInfo>? = null, // 已选中的菜品备注集合
    var inputRemark: String?=null // 输入的备注

) : Serializable
