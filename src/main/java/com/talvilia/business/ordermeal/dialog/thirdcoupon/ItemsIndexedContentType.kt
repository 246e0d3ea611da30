/*
 * Gives every item of an indexed lazy list a null content type, so items share none.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

private class ItemsIndexedContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Items share no content type
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here.
        items[index]
        return null
    }
}
