/*
 * Returns the content type of the item at a given index by applying contentType to it.
 */
package unnamed

private class MealOperationBarContentTypeProvider(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
