/*
 * Turns a per-item content-type lambda into an index-based lookup over items.
 */
package com.talvilia.business.sellout

fun <T> contentTypeAt(
    items: List<T>,
    contentType: (T) -> Any?
): (Int) -> Any? = { contentType(items[it]) }
