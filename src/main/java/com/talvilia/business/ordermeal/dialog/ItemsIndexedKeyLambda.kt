/*
 * Adapts an (index, item) key function to an index-only lookup.
 */
package com.talvilia.business.ordermeal.dialog

private fun ItemsIndexedKeyLambda(key: (index: Int, item: Any?) -> Any, items: List<Any>): (Int) -> Any {
    return { index -> key(index, items[index]) }
}
