/*
 * Builds a content-type lambda that returns null for any in-range index.
 */
package com.talvilia.business.ordermeal.dialog

private fun ItemsIndexedContentTypeLambda(items: List<Any>): (Int) -> Any? {
    return { index ->
        items[index]
        null
    }
}
