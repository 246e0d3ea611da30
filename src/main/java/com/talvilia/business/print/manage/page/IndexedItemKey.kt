package com.talvilia.business.print.manage.page

/**
 * Key provider for itemsIndexed: builds the key from the index and the item at that index.
 */
class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    /**
     * Index must be within items, otherwise items[index] throws; the key itself comes only from
     * the key function.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
