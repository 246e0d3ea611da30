/*
 * Content-type function for the pay list: reading items[index] throws on an out-of-range index,
 * and the result is always null.
 */
package com.talvilia.business.ordermeal.dialog.pay

import com.talvilia.business.base.data.model.bean.orderMeal.BookPayInfo

private class AccountingPayMethodType(private val items: List<BookPayInfo>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
