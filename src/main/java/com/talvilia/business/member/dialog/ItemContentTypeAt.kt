/*
 * Adapts an item-based content-type function to the index-based form a lazy list uses.
 */
package com.talvilia.business.member.dialog

class ItemContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
