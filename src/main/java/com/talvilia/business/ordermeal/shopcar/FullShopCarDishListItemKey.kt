/*
 * Builds each row key from the index and its item via the given key function.
 */
package com.talvilia.business.ordermeal.shopcar

class FullShopCarDishListItemKey(
    private val key: ((index: Int, item: Any) -> Any),
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
