/*
 * Gives each list index a null content type, after first indexing into items.
 */
package com.talvilia.business.print.manage.page

/**
 * 打印机绑定列表的ContentType
 */
class BindWindowItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing items here throws for an out-of-range index, even though the element itself is
        // not used.
        items[index]
        return null
    }
}
