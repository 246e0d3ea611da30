/*
 * Builds an item key by passing the index and items[index] to the supplied function.
 */
package com.talvilia.business.ordermeal.dialog.member

class MemberSearchItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items:  List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
