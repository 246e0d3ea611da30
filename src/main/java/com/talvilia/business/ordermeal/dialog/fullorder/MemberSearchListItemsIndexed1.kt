/*
 * Turns a key function of index and item into one of index alone by looking up that item.
 */
package com.talvilia.business.ordermeal.dialog.fullorder

class MemberSearchListItemsIndexed1(
  private val key: ((index: Int, item: Any?) -> Any),
  private val items: List<Any?>,
) : (Int) -> Any {
  public override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
