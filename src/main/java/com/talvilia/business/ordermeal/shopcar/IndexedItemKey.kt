/*
 * Turns a key function that takes an index and an item into one that takes only the index.
 */
package com.talvilia.business.ordermeal.shopcar

class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
