/*
 * Wraps a list of orders, which, unlike its elements' fields, has no default.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class TempOrderListRsp(
        var orderList: ArrayList<TempOrder>
) : Serializable
