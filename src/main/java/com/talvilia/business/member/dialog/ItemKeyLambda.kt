/*
 * Turns an item key function into one that takes an index into items.
 */
package com.talvilia.business.member.dialog

class ItemKeyLambda(
    val key: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
