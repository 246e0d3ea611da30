package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo
import java.io.Serializable

/**
 * 退菜
 */
data class RefundDishDTO(
    //购物车ID
    var shopCarId: Long? = null,
    //购物车菜品ID
    var ids: List<Long>? = null,
    //退菜数量
    var count: Int? = null,
    var refundDish: Boolean? = null,
    //是否需要打印小票
    var printFlag:Boolean? = null,
    //退菜备注信息
    var remarkInfoList: List<RemarkInfo>? = null,
    //输入备注
    var inputRemark: String? = null,
    //调菜退菜，需要调換的菜品
    var tableDishCountList: List<DishAllocationInfo>? = null
):Serializable
