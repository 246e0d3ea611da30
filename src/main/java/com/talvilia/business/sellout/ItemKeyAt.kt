/*
 * Turns a per-item key lambda into an index-based key lookup over items.
 */
package com.talvilia.business.sellout

fun <T> itemKeyAt(
    items: List<T>,
    key: (T) -> Any
): (Int) -> Any = { key(items[it]) }
