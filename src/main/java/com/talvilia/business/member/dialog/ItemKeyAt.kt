/*
 * Maps a grid index to its item key by reading items and applying key.
 */
package com.talvilia.business.member.dialog

class ItemKeyAt(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
