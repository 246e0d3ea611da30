/*
 * Keys each lazy item by calling the supplied function with its index and item.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

private class ItemsIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
