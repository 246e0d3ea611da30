/*
 * Maps a list index to the key function's result for that element.
 */
package com.talvilia.business.setting.shop

class DailyTimeSettingListItemKey(
    private val key: ((Any?) -> Any),
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
