package com.talvilia.business.setting.more

/**
 * Provides a key for the object at the given index.
 *
 * @param items a list of objects.
 * @param key which the key will be provided for the given object.
 */
private class ReorderItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    /**
     * The index must lie within items, or items[index] throws.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
