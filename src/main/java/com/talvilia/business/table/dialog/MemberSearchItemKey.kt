/*
 * A generic index-only key that fetches items[index] and passes both values to key.
 */
package com.talvilia.business.table.dialog

class MemberSearchItemKey<T>(
    private val key: (index: Int, item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
