/*
 * Maps each index to key(index, items[index]), giving the key both values.
 */
package unnamed

class TableListContentItemsIndexedKey(
    // index -> key
    val key: ((Int, Any?) -> Any),
    val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
