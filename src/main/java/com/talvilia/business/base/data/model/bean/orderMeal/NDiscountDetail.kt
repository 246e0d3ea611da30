/*
 * Serializable record of one discount activity, holding its dishes, sum limit, name and id.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class NDiscountDetail(
    var dishList: ArrayList<NDiscountActivityDish> = arrayListOf(),
    var sumLimit: Int = 0,
    var activityName: String = "",
    var activityId: String = "",
) : Serializable
