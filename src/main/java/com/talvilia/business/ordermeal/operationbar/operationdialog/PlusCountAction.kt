/*
 * Binds a fixed index to onPlus, so each call runs onPlus(index).
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

private class PlusCountAction(
  private val onPlus: (Int) -> Unit, private val index: Int
): ()->Unit{
  override fun invoke(){
    return onPlus.invoke(index)
  }
}
