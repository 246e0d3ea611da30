/*
 * Returns null as the content type for every index, after indexing items.
 */
package com.talvilia.business.table

class TableStateSwitchContentType(
    private val items: List<TableStateSwitchData>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
