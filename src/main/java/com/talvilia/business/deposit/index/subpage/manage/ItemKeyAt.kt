/*
 * Turns a per-item key function into an index-based one through list lookup.
 */
package com.talvilia.business.deposit.index.subpage.manage

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
