package unnamed

/**
 * items() 未传 key 时的默认 key：始终为 null。
 */
object TableItemNoKey : (Any?) -> Nothing? {
    /**
     * Returning null tells items() to use its default, position-based keys.
     */
    override fun invoke(item: Any?): Nothing? = null
}
