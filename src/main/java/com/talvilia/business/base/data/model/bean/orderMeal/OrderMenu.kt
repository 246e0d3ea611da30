/*
 * Groups a category's id and name with its list of menu dishes.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import com.talvilia.business.base.data.model.bean.MenuDish

data class OrderMenu(var categoryId: Int, var categoryName: String, var cateDishList: ArrayList<MenuDish>)
