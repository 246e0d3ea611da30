/*
 * Holds the data returned after password confirmation in general ordering, and tells callers
 * whether printing is needed.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable
import java.util.ArrayList

/**
 * @描述：通用点餐，密码确认后的数据
 *      注意：
 *       clearTableStatus 是否清台 ：false-不清台 true-清台
 *       printerTaskIds：打印任务id
 */
data class FreeOrderConfirmBean(
    var printerTaskIds: ArrayList<Long>?,
    var clearTableStatus: Boolean? = false
) : Serializable {
    fun shouldPrint(): Boolean {
        // A null list and an empty list both yield false.
        return printerTaskIds != null && printerTaskIds!!.isNotEmpty()
    }
}
