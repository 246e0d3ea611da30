/*
 * Turns a per-item content-type function into an index-based one through list lookup.
 */
package com.talvilia.business.deposit.index.subpage.manage

private class ContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
