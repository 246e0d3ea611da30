/*
 * Wraps an (index, item) key function as an index-only one by looking up items[index].
 */
package com.talvilia.business.table

class TableStateSwitchItemKey(
    private val key: (index: Int, item: TableStateSwitchData) -> Any,
    private val items: List<TableStateSwitchData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
