/*
 * Turns an item-based key function into an index-based one over the given list.
 */
package com.talvilia.business.base.view

class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
