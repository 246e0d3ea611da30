package com.talvilia.business.ordermeal.dialog

/**
 * Content type of an indexed grid item; always null.
 * The item is still looked up, so an index out of range throws.
 */
private class ItemsIndexedContentType(private val items: List<Any>): (Int) -> Any? {
	override fun invoke(index: Int): Any? {
		// Kept only for the bounds check; the value is ignored.
		items[index]
		return null
	}
}
