/*
 * Acts as a key function that returns null for every item.
 */
package unnamed

private object MealOperationBarDefaultKey: (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
