/*
 * Callback contract for confirming the chosen NDiscountActivityDish entries under an activity id,
 * or for opting out of that activity.
 */
package com.talvilia.business.ordermeal.dialog

import com.talvilia.business.base.data.model.bean.orderMeal.NDiscountActivityDish

import java.util.ArrayList

interface OnNDiscountDetailListener {
    fun onConfirm(dishList: ArrayList<NDiscountActivityDish>, activityId: String)
    fun onDoNotUseActivity(activityId: String)
}
