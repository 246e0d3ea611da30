/*
 * Sets up the member points deduction in shared UI state. It picks a points amount from the member
 * info, shows or hides the "deductible amount" label, and may send the available points to the
 * view model as the points to use. Finally it copies the given used-points value into the input
 * field.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.talvilia.business.base.data.model.bean.orderMeal.MemberPointsInfo
import com.talvilia.business.base.util.AmountUtil
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

internal fun syncMemberPointsUse(
    memberPointsInfo: MemberPointsInfo?,
    vm: OrderMealViewModel,
    memberUsePoints: Double?,
    showDeduction: MutableState<Boolean>,
    deductionText: MutableState<String>,
    pointsInput: MutableState<TextFieldValue>
) {

    // Uses availablePointsAmount only when manual input is "1" and auto-use is 1; in every other
    // case, including null info, it uses pointsAmount.
    val point = if (memberPointsInfo?.manualInputPointsFlag == "1" && memberPointsInfo?.autoUsePoints == 1) {
        memberPointsInfo?.availablePointsAmount
    } else {
        memberPointsInfo?.pointsAmount
    }

    // A null or non-positive amount hides the label, but deductionText is left unchanged.
    showDeduction.value = (point ?: 0) > 0
    if (point != null && point > 0) {
        val text = String
            .format("本单可抵扣%s元", AmountUtil.changeF2Y(point))
        deductionText.value = text
    }

    // With auto-use and manual input enabled, pre-fill the available points while the member pay view is shown
    if (memberPointsInfo?.autoUsePoints == 1) {
        if (memberPointsInfo?.manualInputPointsFlag == "1"
            && vm.viewUiState.showMemberPayView.first) {
            val availablePoints = memberPointsInfo?.availablePoints?: "0.0"
            vm.dispatch(OrderMealViewIntent.UpdateMemberUsePoints(availablePoints.toDouble()))
        }
    }

    // A null value leaves whatever text the field already holds.
    if (memberUsePoints != null) {
        pointsInput.value = TextFieldValue(memberUsePoints.toString())
    }
}
