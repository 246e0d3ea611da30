package com.talvilia.business.setting.more

/**
 * Provides a contentType for the object at the given index.
 *
 * @param items a list of objects.
 * @param contentType which the content type will be provided for the given object.
 */
private class ReorderItemsContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    /**
     * The index must lie within items, or items[index] throws. A null from contentType is returned
     * unchanged.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
