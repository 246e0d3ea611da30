/*
 * Builds item keys for OnCreditCustomer rows by passing each index, together with the customer
 * stored at that index, to key.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer

class OnCreditItemKey(
    private val key: (Int, OnCreditCustomer) -> Any,
    private val items: MutableList<OnCreditCustomer>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
