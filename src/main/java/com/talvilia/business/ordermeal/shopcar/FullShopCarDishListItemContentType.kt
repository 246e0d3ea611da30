/*
 * Supplies a content type per list index; every index gets null.
 */
package com.talvilia.business.ordermeal.shopcar

// 所有条目使用同一内容类型
class FullShopCarDishListItemContentType(private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
