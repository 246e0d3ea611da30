/*
 * Serializable data holder for a named flavor group, with integer flags and a list of DishFlavor
 * details.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class DishFlavorGroup(var flavorName: String = "", var isMust: Int = 0, var isMulti: Int = 0, var maxFlavor: Int = 1,
                           var defaultCheckDetailId: Int = 0, var detailList: ArrayList<DishFlavor> = ArrayList()) : Serializable
