package com.talvilia.business.ordermeal.shopcar

class IndexedItemPlaceholder(
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Always returns null; an index outside the list still throws.
     */
    override fun invoke(index: Int): Any? {
        // The item is looked up, but no content type is given for it
        items[index]
        return null
    }
}
