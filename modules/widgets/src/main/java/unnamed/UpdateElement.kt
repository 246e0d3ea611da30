/*
 * Walks the indices once and keeps the list size; no match leaves the list unchanged.
 */
package unnamed

/** Replaces, in place, every element that matches [predicate] with [update] of it. */
fun <T> MutableList<T>.updateElement(predicate: (T) -> Boolean, update: (T) -> T) {
    for (i in indices) {
        val element = this[i]
        if (predicate(element)) this[i] = update(element)
    }
}
