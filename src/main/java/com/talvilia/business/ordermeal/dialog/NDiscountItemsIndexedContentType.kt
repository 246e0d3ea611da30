/*
 * Maps a grid index to a content type and returns null for every index.
 */
package com.talvilia.business.ordermeal.dialog

import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish

class NDiscountItemsIndexedContentType(
    private val items: List<NDiscountActivityDish>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
