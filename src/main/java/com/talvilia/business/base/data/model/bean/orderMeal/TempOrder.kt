/*
 * Describes a saved order and its dishes, serializable along with the dish entries it holds.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class TempOrder(
        var ordId: String = "",
        var amount: Long = 0,
        var saveTime: String = "",
        var dishList: List<TempOrderDish> = arrayListOf()
) : Serializable
