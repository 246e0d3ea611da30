/*
 * Binds a fixed index to onReduce, so each call runs onReduce(index).
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

private class ReduceCountAction(
  private val onReduce: (Int) -> Unit, private val index: Int
): ()->Unit{
  override fun invoke() {
    return onReduce(index)
  }
}
