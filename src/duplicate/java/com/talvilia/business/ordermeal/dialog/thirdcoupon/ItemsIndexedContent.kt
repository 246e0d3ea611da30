/*
 * Draws each coupon row of an indexed lazy list and tracks which row indices are checked, keeping
 * a list of selected indices and a separate count in step.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo

private class ItemsIndexedContent(
    private val items: List<CouponInfo>,
    private val selectedIndexList: MutableState<ArrayList<Int>>,
    private val selectedIndexSize: MutableState<Int>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        VouchersCouponItem(item = items[index],
            onCheckedChange = {
                if (it && !selectedIndexList.value.contains(index)) {
                    // Only this assignment changes a state value; adding to the list in place does
                    // not.
                    ++selectedIndexSize.value
                    selectedIndexList.value.add(index)
                } else if (!it && selectedIndexList.value.contains(index)) {
                    selectedIndexList.value.remove(index)
                    --selectedIndexSize.value
                }
            })
    }
}
