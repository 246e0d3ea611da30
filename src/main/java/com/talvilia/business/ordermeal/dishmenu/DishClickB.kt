/*
 * Holds one dish and a click callback; invoking it calls the callback with that dish.
 */
package com.talvilia.business.ordermeal.dishmenu

import com.talvilia.business.base.data.model.bean.MenuDish

class DishClickB(
    private val onDishClick: (MenuDish) -> Unit,
    private val item: MenuDish
) : () -> Unit {
    override fun invoke() {
        onDishClick(item)
    }
}
