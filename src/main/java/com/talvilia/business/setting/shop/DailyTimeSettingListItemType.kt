/*
 * Returns contentType applied to the item found at the given index.
 */
package com.talvilia.business.setting.shop

class DailyTimeSettingListItemType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
