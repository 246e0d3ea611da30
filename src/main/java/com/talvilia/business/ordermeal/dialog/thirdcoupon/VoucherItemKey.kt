/*
 * Adapts a key function that takes an index and a coupon into an index-only lookup by reading
 * items[index].
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo

class VoucherItemKey(
    val key: (index: Int, item: CouponInfo) -> Any,
    private val items: List<CouponInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
