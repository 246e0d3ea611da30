/*
 * Lowers the use count of the coupon at index in the shared State list, then reports the change to
 * the view model with CouponQueryType.reduce.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.CouponQueryType
import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import unnamed.OrderMealViewIntent
import unnamed.OrderMealViewModel

internal class MemberCouponDecrement(
    private val index: Int,
    private val vm: OrderMealViewModel,
    private val memberCouponInfo: State<ListMemberCouponRsp?>
) : Function0<Unit> {
    override fun invoke() {
        // The count changes in place before dispatch, so the list sent already holds the new
        // count; a null state value or list throws here.
        memberCouponInfo.value?.list!![index].num -= 1
        vm.dispatch(
            OrderMealViewIntent.UpdateMemberCouponUseCount(
                index,
                memberCouponInfo.value?.list!!,
                CouponQueryType.reduce
            )
        )
    }
}
