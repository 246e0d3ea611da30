package com.talvilia.business.ordermeal.shopcar

class FastShopCarDishListContentType2(
    private val items: List<Any?>
): Function1<Int, Any?>{

    // All items share a single (null) content type
    override fun invoke(index: Int): Any? {
        // Indexing still throws when index is out of range, even though the value is unused.
        items[index]
        return null
    }
}
