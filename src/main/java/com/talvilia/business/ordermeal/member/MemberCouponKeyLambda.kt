/*
 * Adapts a key function that takes an index and a coupon to the grid's index-only key callback,
 * passing items[index] along with the index.
 */
package com.talvilia.business.ordermeal.member

import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon

class MemberCouponKeyLambda(
    private val key: Function2<Int, MemberCoupon, Any>,
    private val items: List<MemberCoupon>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
