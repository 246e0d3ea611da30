/*
 * Binds a fixed index to onReduce as a no-argument action.
 */
package com.talvilia.business.ordermeal.operationbar

class UnionRefundReduceAction(
    private val onReduce: (index: Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke(): Unit = onReduce(index)
}
