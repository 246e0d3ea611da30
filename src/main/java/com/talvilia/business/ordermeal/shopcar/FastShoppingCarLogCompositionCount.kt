/*
 * Each call adds one to the value held in the shared reference.
 */
package com.talvilia.business.ordermeal.shopcar

import com.talvilia.logging.CompositionRef

class FastShoppingCarLogCompositionCount(
    private val ref: CompositionRef,
) : () -> Unit {
    override fun invoke() {
        ref.value += 1
    }
}
