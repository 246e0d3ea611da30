/*
 * Holds a size's sell-out flag and count, defaulting to empty values.
 */
package com.talvilia.business.base.data.model.bean.sellout

data class SellOutDishSize(
   var sizeId: String = "",
   var sizeName: String = "",
   var sellOutFlag: Boolean = false,
   var count: Int = 0
)
