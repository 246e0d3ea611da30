/*
 * Sends a tap on a sale activity to exactly one listener callback. The branches are checked in
 * order and the first match wins. A null listener makes every branch do nothing.
 */
package com.talvilia.business.ordermeal

import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.orderMeal.SaleActivity
import com.talvilia.business.ordermeal.dialog.OnSaleActivityPopupListener

class MorePaySaleActivityClickAction(
    private val item: SaleActivity,
    private val selectedState: Boolean,
    private val clickListener: OnSaleActivityPopupListener?,
    private val containsOverAllActivity: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // A selected item of type 2 goes here first, ahead of the overall and free checks below.
        if (item.activityType == 2 && selectedState) {
            clickListener?.onNDiscountActivityModify(item)
        } else if (item.activityType == 102 || item.activityId == "ACTIVITY_ID_OVERALL") {
            // The overall toggle follows the shared containsOverAllActivity flag, not this item's
            // selectedState.
            if (containsOverAllActivity.value) clickListener?.onOverallCancel() else clickListener?.onOverallClick()
        } else if (item.activityType == 101 || item.activityId == "ACTIVITY_ID_FREE") {
            if (selectedState) clickListener?.onFreeOrderCancel() else clickListener?.onFreeOrderClick()
        } else {
            // Passes an empty string when the item is selected or its id is null, and the item's
            // id otherwise.
            val newActivityId: String = if (selectedState) "" else item.activityId ?: ""
            clickListener?.onSaleActivityConfirm(newActivityId)
        }
    }

}
