/*
 * Adapts a span function that also takes the coupon to the grid's span callback, looking up
 * items[index] and forwarding the scope, index and coupon.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon

// 自定义类包裹Lambda表达式
class MemberCouponSpanLambda(
    private val span: Function3<LazyGridItemSpanScope, Int, MemberCoupon, GridItemSpan>,
    private val items: List<MemberCoupon>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Throws if index is outside the items list.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(
            scope, index, items[index]
        )
    }
}
