/*
 * Adapts a key function that takes an index and a dish into one that takes only the index, and
 * finds the dish in items by position.
 */
package com.talvilia.business.ordermeal.dialog

import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish

class NDiscountItemsIndexedKey(
    private val key: (Int, NDiscountActivityDish) -> Any,
    private val items: List<NDiscountActivityDish>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
