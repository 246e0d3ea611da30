/*
 * Pairs one category's id and name with its list of MenuDish entries.
 */
package com.talvilia.business.base.data.model.bean.sellout

import com.talvilia.business.base.data.model.bean.MenuDish

data class SellOutMenu(
    val categoryId: Int,
    var categoryName: String,
    var dishInfoList: ArrayList<MenuDish>
)
