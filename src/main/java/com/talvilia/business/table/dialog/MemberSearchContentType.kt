/*
 * Gives null as the content type for every index, after indexing items.
 */
package com.talvilia.business.table.dialog

class MemberSearchContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
