/*
 * A content-type function that ignores its item and returns null for every input.
 */
package unnamed

internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
