/*
 * Returns true only while the item's count is above zero, and reads the count on every call.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

private class MinusEnableGetter( private val item: DishAllocationInfo): ()-> Boolean{
  override fun invoke(): Boolean {
    return item.count > 0
  }
}
