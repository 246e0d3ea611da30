/*
 * Serializable size data with Long prices; sell-out fields default to false and zero.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class DishSize(var id: String = "", var sizeName: String = "", var price: Long = 0, var sellOutFlag: Boolean = false, var sellOutCount: Int = 0, var vipPrice: Long = 0) : Serializable
