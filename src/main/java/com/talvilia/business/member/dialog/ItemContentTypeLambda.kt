/*
 * Adapts an item-based content-type function to an index-based one over items.
 */
package com.talvilia.business.member.dialog

class ItemContentTypeLambda(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items[i])
    }
}
