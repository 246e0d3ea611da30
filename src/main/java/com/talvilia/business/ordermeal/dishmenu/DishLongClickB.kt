/*
 * Binds one dish to a long-click callback, exposed as a no-argument function that forwards the
 * dish.
 */
package com.talvilia.business.ordermeal.dishmenu

import com.talvilia.business.base.data.model.bean.MenuDish

class DishLongClickB(
    private val onDishLongClick: (MenuDish) -> Unit,
    private val item: MenuDish
) : () -> Unit {
    override fun invoke() {
        onDishLongClick(item)
    }
}
