/*
 * Adapts a key function taking index and item to an index-only one by looking the item up.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

private class AccountingPayMethodKey(
    private val key: (Int, BookPayInfo) -> Any,
    private val items: List<BookPayInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
