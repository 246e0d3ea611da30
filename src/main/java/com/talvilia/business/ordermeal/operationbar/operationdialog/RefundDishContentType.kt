package com.talvilia.business.ordermeal.operationbar.operationdialog

private class RefundDishContentType<T>(
    private val items: List<T>
  ) : Function1<Int, Any?> {
  /**
   * Returning null gives every cell one shared content type, so any cell can reuse another's
   * composition.
   */
  override fun invoke(index: Int): Any? {
    // Every item shares the same (null) content type
    items[index]
    return null
  }

}
