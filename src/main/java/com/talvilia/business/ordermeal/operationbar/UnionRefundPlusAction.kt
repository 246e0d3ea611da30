/*
 * Binds a fixed index to onPlus as a no-argument action.
 */
package com.talvilia.business.ordermeal.operationbar

class UnionRefundPlusAction(
    private val onPlus: (index: Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke(): Unit = onPlus(index)
}
