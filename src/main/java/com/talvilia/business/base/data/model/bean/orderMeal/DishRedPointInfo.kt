/*
 * Plain data pair of a dish id and an integer point count.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

data class DishRedPointInfo(var dishId: String = "", var pointNum: Int = 0)
