/*
 * Serializable sale line: tag, cut price, optional marketing coupon, item type and a cancelability
 * test.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

import java.io.Serializable

data class OrderSaleItem(
    var saleTag: String = "",
    var cutPrice: Int = 0,
    var marketingCoupon: MarketingCouponBean? = null,
    var itemType: Int = 0
) : Serializable {
    fun isCancelableItem(): Boolean {
        // An attached coupon alone suffices; otherwise only the member-coupon or member-points
        // item types qualify.
        return marketingCoupon != null ||
                itemType == DiscountSaleType.MEMBER_COUPON.type ||
                itemType == DiscountSaleType.MEMBER_POINTS.type
    }
}
