/*
 * Returns null as the content type for every index, after an items lookup that throws when the
 * index is out of range.
 */
package com.talvilia.business.ordermeal.dialog.pay

class FreeOrderConfirmDialogNoContentType(
    private val items: MutableList<String>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }

}
