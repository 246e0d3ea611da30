/*
 * Wraps a DishAllocationInfo as a function that returns its count, read again on every call.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

import com.talvilia.business.base.data.model.bean.orderMeal.DishAllocationInfo

private class ItemCountGetter(private val item: DishAllocationInfo
  ): ()-> Int {
  override fun invoke(): Int {
    return item.count
  }
}
