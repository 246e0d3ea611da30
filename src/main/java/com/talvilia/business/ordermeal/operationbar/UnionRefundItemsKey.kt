/*
 * Turns an index into a grid key by passing the index along with its item.
 */
package com.talvilia.business.ordermeal.operationbar

class UnionRefundItemsKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
