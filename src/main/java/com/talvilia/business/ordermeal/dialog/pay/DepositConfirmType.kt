/*
 * Reads items[index], so an out-of-range index throws, then returns null for every item.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

private class DepositConfirmType(private val items: List<BookPayInfo>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
