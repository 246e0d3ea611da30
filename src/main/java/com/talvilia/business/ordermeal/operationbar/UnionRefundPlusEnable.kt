/*
 * Enables the plus control only while count is below originCount, for example at 2 of 3.
 */
package com.talvilia.business.ordermeal.operationbar

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

class UnionRefundPlusEnable(
    private val item: DishAllocationInfo
) : () -> Boolean {
    override fun invoke(): Boolean = item.count < item.originCount
}
