package unnamed

/**
 * Returns null for every item, meaning no explicit key or content type.
 */
private object MealOperationBarDefaultKey: (Any) -> Any? {
    override fun invoke(p1: Any): Any? = null
}
