package unnamed

/**
 * items() 的 key 映射：按下标取出元素后交给 keySelector 计算 key。
 */
class TableItemKeyLookup(
    private val keySelector: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must lie within items, or this throws.
     */
    override fun invoke(index: Int): Any {
        return keySelector(items[index])
    }
}
