/*
 * Renders one member coupon grid cell. It reads the coupon from items by index and wires the
 * cell's plus and minus actions to increment and decrement objects bound to the same index, view
 * model and coupon State.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.talvilia.business.base.data.model.bean.orderMeal.ListMemberCouponRsp
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon
import unnamed.OrderMealViewModel

class MemberCouponItemLambda(
    private val items: List<MemberCoupon>,
    private val vm: OrderMealViewModel,
    private val memberCouponInfo: State<ListMemberCouponRsp?>
) {
    @Composable()
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // New action objects are built on each call, each holding the index of this cell.
        MemberCouponItem(
            item,
            MemberCouponIncrement(index, vm, memberCouponInfo),
            MemberCouponDecrement(index, vm, memberCouponInfo)
        )
    }
}
