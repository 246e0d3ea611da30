/*
 * Turns an index into a list key by passing the index and items[index] to key.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

internal class SideDialogItemsIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
