/*
 * Side-item data with Int count and prices; limitCountFlag defaults false, limitCount 1.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

data class DishSide(var id : String = "", var count : Int = 0,  var sideName : String = "",
                    var sideTotalPrice : Int = 0, var price : Int = 0, var limitCountFlag : Boolean = false, var limitCount : Int = 1)
