/*
 * Builds a list key by handing an index and the item at that index in items to key.
 */
package com.talvilia.business.ordermeal.shopcar

class FastShopCarDishListKey(
    private val key: ((index: Int, item: Any) -> Any),
    private val items:List<Any>
): Function1<Int, Any>{
    override fun invoke(index: Int): Any {
         // An index outside items throws instead of reaching key.
         return key.invoke(index, items[index])
    }
}
