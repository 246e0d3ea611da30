/*
 * Holds one dish and a long-click callback; invoking it passes that dish to the callback.
 */
package com.talvilia.business.ordermeal.dishmenu

import com.talvilia.business.base.data.model.bean.MenuDish

class DishLongClick(
    private val onDishLongClick: (MenuDish) -> Unit,
    private val item: MenuDish
) : () -> Unit {
    override fun invoke() {
        onDishLongClick(item)
    }
}
