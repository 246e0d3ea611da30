/*
 * Binds one dish to a click callback as a no-argument function that forwards it.
 */
package com.talvilia.business.ordermeal.dishmenu

import com.talvilia.business.base.data.model.bean.MenuDish

class DishClick(
    private val onDishClick: (MenuDish) -> Unit,
    private val item: MenuDish
) : () -> Unit {
    override fun invoke() {
        onDishClick(item)
    }
}
