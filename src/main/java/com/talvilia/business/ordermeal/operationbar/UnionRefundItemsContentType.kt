package com.talvilia.business.ordermeal.operationbar

class UnionRefundItemsContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Returns null for every index, giving all cells one content type.
     */
    override fun invoke(index: Int): Any? {
        // Reads the item so an out-of-range index still fails
        items[index]
        return null
    }
}
