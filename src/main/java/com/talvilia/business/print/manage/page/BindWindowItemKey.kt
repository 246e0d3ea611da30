/*
 * Builds each list item's key by looking up items at the index and handing both the index and the
 * item to key.
 */
package com.talvilia.business.print.manage.page

/**
 * 打印机绑定列表的key
 */
class BindWindowItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
