/*
 * Adapts a key function of index and item into an index-only lambda.
 */
package com.talvilia.business.ordermeal.member

class MemberItemKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
