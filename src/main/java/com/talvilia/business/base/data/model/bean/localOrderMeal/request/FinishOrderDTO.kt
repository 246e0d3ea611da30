/*
 * Serializable request carrying an order id and two print flags, all nullable and null unless set.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.request

import java.io.Serializable

data class FinishOrderDTO (
    var ordId: Long? = null,
    //打印小票标识
    var printFlag: Boolean? = null,
    //打印退菜小票标识
    var reverseFlag: Boolean? = null
):Serializable
