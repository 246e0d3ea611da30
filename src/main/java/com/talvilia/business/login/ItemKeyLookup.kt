/*
 * Turns an item-based key function into an index-based lookup over items.
 */
package com.talvilia.business.login

internal class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
