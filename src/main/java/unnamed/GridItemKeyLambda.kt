/*
 * Maps a grid index to a key by applying key to items[index].
 */
package unnamed

internal class GridItemKeyLambda(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
