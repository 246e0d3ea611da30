/*
 * Turns an item-to-content-type function into an index function; out-of-range indexes throw.
 */
package unnamed

class TableListContentItemContentType(
    // item -> contentType
    val contentType: ((Any?) -> Any?),
    val list: List<Any?>
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? =
        contentType(list[index])
}
