/*
 * Turns a per-item key function into an index-to-key lookup over items.
 */
package com.talvilia.business.setting.more

class ItemKeyLookup(
    private val key: (item: Any?) -> Any, private val items: List<*>
): (Int)->Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
