/*
 * Holds two string fields and a nullable list of OrderMenu items.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.orderMeal.OrderMenu

data class OrderForLessMenu(
    var len: String,
    var ver: String,
    var dishList: ArrayList<OrderMenu>?
)
