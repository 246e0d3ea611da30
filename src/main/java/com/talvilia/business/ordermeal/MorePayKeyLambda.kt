/*
 * Turns a key function of index and item into a key lookup by index alone, over items.
 */
package com.talvilia.business.ordermeal

import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity

class MorePayKeyLambda(
    private val key: (Int, SaleActivity) -> Any,
    private val items: List<SaleActivity>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }

}
