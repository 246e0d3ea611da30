/*
 * Turns an (index, text) key function into an index-only one by reading the text from items.
 */
package com.talvilia.business.ordermeal.dialog.pay

class FreeOrderConfirmDialogItemKey(
    private val key: (Int, String) -> Any,
    private val items: MutableList<String>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
