/*
 * Turns a per-item key function into a lookup by list index; the key is never null.
 */
package com.talvilia.business.setting.more

class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
