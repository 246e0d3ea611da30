/*
 * Turns a key function that takes an index and an item into one that takes only an index, by
 * looking up items[index].
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

private class RefundDishItemKey<T>(
    private val items: List<T>,
    private val key: (Int, T) -> Any
  ) : Function1<Int, Any> {
  override fun invoke(index: Int): Any {
    return key.invoke(index, items[index])
  }

}
