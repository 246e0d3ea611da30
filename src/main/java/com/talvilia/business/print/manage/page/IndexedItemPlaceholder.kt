package com.talvilia.business.print.manage.page

/**
 * Content type provider for itemsIndexed: every item has no content type.
 */
class IndexedItemPlaceholder(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Reads the item so a bad index throws here, the same way the key lookup does, even though
        // the result is unused.
        items[index]
        return null
    }
}
