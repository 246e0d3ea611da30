/*
 * Adapts an item-based content-type function into an index-based one over a fixed item list.
 */
package unnamed

internal class GridItemContentTypeLambda(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
