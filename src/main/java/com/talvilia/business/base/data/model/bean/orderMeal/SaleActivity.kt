/*
 * Serializable sale activity holding its name, optional id, type code, description, start and end
 * dates, time type, discount amount and an optional auto-select flag.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class SaleActivity(
    var activityName: String,
    var activityId: String?,
    var activityType: Int,
    var activityDesc: String,
    var startDate: String,
    var endDate: String,
    var activityTimeType: Int,
    var derateAmount:Int,//优惠金额
    var needAutoSelect: Boolean? = null
) : Serializable {

    /**
     * Fixed type codes, each paired with a fixed id string, for the free and whole-order activity
     * kinds.
     */
    companion object{
        //免费类型 可用于计算判断免费菜id
        const val ACTIVITY_TYPE_FREE = 101
        const val ACTIVITY_ID_FREE = "ACTIVITY_ID_FREE"
        //整单优惠
        const val ACTIVITY_TYPE_OVERALL = 102
        const val ACTIVITY_ID_OVERALL = "ACTIVITY_ID_OVERALL"
    }
}
