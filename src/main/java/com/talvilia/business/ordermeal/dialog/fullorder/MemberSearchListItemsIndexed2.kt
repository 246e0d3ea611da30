package com.talvilia.business.ordermeal.dialog.fullorder

class MemberSearchListItemsIndexed2(
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Content type lookup for an item; always null, so every item shares one type. An index outside
   * items throws.
   */
  public override fun invoke(index: Int): Any? {
    items[index]
    // no content type is given for any item
    return null
  }
}
