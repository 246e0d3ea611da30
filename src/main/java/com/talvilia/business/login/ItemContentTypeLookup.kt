/*
 * Turns an item-based contentType function into the index-based form that lazy lists call.
 */
package com.talvilia.business.login

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
