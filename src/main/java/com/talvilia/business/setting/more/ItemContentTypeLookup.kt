/*
 * Adapts a per-item content-type function into an index-based lookup over items.
 */
package com.talvilia.business.setting.more

class ItemContentTypeLookup(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<*>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
