/*
 * Wraps a no-argument callback as a function object that calls it.
 */
package com.talvilia.business.ordermeal.dishmenu

class TempDishAddClick(
    private val onAddTempDishClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAddTempDishClick()
    }
}
