package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

/**
 * 抹零请求实体
 * */
data class WipeZeroDTO(
    var zeroFlag: Boolean? = null, //抹零标志
    var zeroAmount: Int? = null,  //抹零金额
    var shopCarId: Long? = null //购物车id
) : Serializable
