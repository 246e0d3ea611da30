/*
 * Returns the key of the item at a given index by applying key to it.
 */
package unnamed

private class MealOperationBarItemKeyProvider(
    private val key: (Any) -> Any,
    private val items: List<Any>,
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
