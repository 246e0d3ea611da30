/*
 * Turns a per-item content-type function into a lookup by list index; an index outside the list
 * throws.
 */
package com.talvilia.business.setting.more

class ContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
