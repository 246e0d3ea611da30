package com.talvilia.business.ordermeal.shopcar

/**
 * itemsIndexed 的 key 适配：按下标取出 item 后交给 key 计算。
 */
class ItemsIndexedKeyLambda(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    /**
     * items[index] throws if the index is outside the list, so items must match the list the grid
     * renders.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
