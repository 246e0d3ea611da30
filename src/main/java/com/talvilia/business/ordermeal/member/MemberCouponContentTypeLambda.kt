/*
 * Gives every grid index a null content type; it still reads items[index], which throws when the
 * index is out of range.
 */
package com.talvilia.business.ordermeal.member

import com.talvilia.business.base.data.model.bean.orderMeal.MemberCoupon

class MemberCouponContentTypeLambda(
    private val items: List<MemberCoupon>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = items[index].run {
        null
    }
}
