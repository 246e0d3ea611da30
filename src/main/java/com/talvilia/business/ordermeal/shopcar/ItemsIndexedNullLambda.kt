package com.talvilia.business.ordermeal.shopcar

/**
 * itemsIndexed 的 contentType 适配：按下标取出 item，contentType 恒为 null。
 */
class ItemsIndexedNullLambda(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * The list is indexed only so that a bad index still throws. The result is always null.
     */
    override fun invoke(index: Int): Any? = items[index].let { null }
}
