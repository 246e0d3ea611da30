/*
 * Discount kinds, each mapped to an integer code held in type.
 */
package com.talvilia.business.base.data.model.bean.orderMeal

enum class DiscountSaleType(var type: Int = 0) {
    MEMBER_COUPON(1),//会员优惠券
    MEMBER_POINTS(2)//积分抵现
}
