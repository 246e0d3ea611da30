/*
 * Turns an (index, item) key function into an index-only one: it passes index and items[index] to
 * key and returns the result.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

private class UnionRefundItemKey<T>(
    private val items: List<T>,
    private val key: (Int, T) -> Any
  ) : Function1<Int, Any> {
  override fun invoke(index: Int): Any {
    return key.invoke(index, items[index])
  }
}
