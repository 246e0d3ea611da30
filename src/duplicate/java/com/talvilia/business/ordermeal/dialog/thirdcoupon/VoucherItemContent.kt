/*
 * Renders the coupon at a lazy-list position and keeps selectedIndexList in step with its
 * checkbox. Checking adds the position and unchecking removes it. The contains checks keep each
 * position in the list at most once.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo

class VoucherItemContent(val items: List<CouponInfo>, private val selectedIndexList: MutableState<ArrayList<Int>>) :
    @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, position: Int) {
        // items[position] throws when position is past the end of items.
        val item = items[position]
        val tempIndex = position
        VouchersCouponItem(couponInfo = item, onCheckedChange = { isChecked ->
            when {
                isChecked && !selectedIndexList.value.contains(tempIndex) -> selectedIndexList.value.add(
                    tempIndex
                )

                !isChecked && selectedIndexList.value.contains(tempIndex) -> selectedIndexList.value.remove(
                    tempIndex
                )

                else -> {}
            }
        })
    }
}
