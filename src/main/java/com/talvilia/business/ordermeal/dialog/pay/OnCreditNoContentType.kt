/*
 * Returns null as the content type for every index. The items read runs first, so an out-of-range
 * index throws.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.data.model.bean.orderMeal.OnCreditCustomer

class OnCreditNoContentType(
    private val items: List<OnCreditCustomer>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
