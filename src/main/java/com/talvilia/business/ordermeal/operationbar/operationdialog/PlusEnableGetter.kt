/*
 * Returns true only while count is below originCount. For example, 2 of 3 gives true and 3 of 3
 * gives false.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

private class PlusEnableGetter(private val item: DishAllocationInfo): ()-> Boolean{
  override fun invoke(): Boolean {
    return item.count < item.originCount
  }
}
