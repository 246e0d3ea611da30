/*
 * Always returns null as the content type. Indexing items first still throws for an out-of-range
 * index.
 */
package com.talvilia.business.ordermeal.dialog.thirdcoupon

import com.talvilia.business.base.data.model.bean.orderMeal.CouponInfo

class VoucherItemContentType(private val items: List<CouponInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
