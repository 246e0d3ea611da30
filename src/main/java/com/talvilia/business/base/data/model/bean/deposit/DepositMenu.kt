/*
 * Pairs a category id and name with the menu dishes listed under it.
 */
package com.talvilia.business.base.data.model.bean.deposit

import com.talvilia.business.base.data.model.bean.MenuDish

data class DepositMenu(
    var categoryId: Int,
    var categoryName: String,
    var cateDishList: List<MenuDish>
)
