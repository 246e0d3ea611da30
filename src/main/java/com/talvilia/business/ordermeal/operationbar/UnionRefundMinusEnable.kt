/*
 * Enables the minus control only while the allocation count is above zero.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

class UnionRefundMinusEnable(
    private val item: DishAllocationInfo
) : () -> Boolean {
    override fun invoke(): Boolean = item.count > 0
}
