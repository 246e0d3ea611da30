/*
 * Builds each list item's key by looking up items at the index and handing both the index and the
 * item to key.
 */
package com.talvilia.business.print.manage.page

/**
 * 驱动引导列表的key
 */
class DriverGuideItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
