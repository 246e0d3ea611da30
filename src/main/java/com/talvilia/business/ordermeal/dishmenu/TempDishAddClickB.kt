/*
 * Wraps a no-argument callback in a function object that just calls it.
 */
package com.talvilia.business.ordermeal.dishmenu

class TempDishAddClickB(
    private val onAddTempDishClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAddTempDishClick()
    }
}
