package com.talvilia.business.ordermeal.dialog

/** Key of an indexed grid item: [key] applied to the index and the item at that index. */
private class ItemsIndexedKey(
	private val key: (index: Int, item: Any) -> Any,
	private val items: List<Any>)
	: (Int) -> Any {
	/**
	 * The item is read at call time, so an index outside items throws.
	 */
	override fun invoke(index: Int): Any = key(index, items[index])
}
