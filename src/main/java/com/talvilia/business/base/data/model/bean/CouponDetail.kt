/*
 * Data class holding a coupon template's fields, with getters that turn several of them into
 * display strings. The nullable rule configs and Boolean? flags fall back to fixed labels, and
 * each flag test uses `== true`, so a null flag behaves like false. Money values pass through
 * AmountUtil.changeF2Y before the unit suffix is added. A value of -1 in the per-order and per-day
 * limits is shown as the unlimited label.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.util.AmountUtil

data class CouponDetail(
    val cashCouponRuleConfig: CashCouponRuleConfig,
    val discountCouponRuleConfig: DiscountCouponRuleConfig?,
    val exchangeCouponRuleConfig: ExchangeCouponRuleConfig?,
    val applyDishList: String,
    val applyDishRange: Int,
    val channelList: MutableList<Int>,
    val channelListStr: String,
    val couponDescription: String?,
    val couponName: String,
    val couponOverlayFlag: Boolean?,
    val couponShowStatus: Int,
    val couponThreshold: Int,
    val couponThresholdFlag: Boolean?,
    val couponType: Int,
    val dayUseCountLimit: Int,
    val discount: Int,
    val expireAdvanceNotifyDays: Int,
    val expireAdvanceNotifyDaysDesc: String,
    val expireNotifyChannelList: MutableList<Int>,
    val expireNotifyFlag: Boolean,
    val faceValue: Int,
    val faceValueStr: String,
    val giftFlag: Boolean?,
    val invalidDateListStr: String,
    val invalidTimeListStr: String,
    val maxDiscountAmount: Int,
    val shareActivityFlag: Boolean?,
    val shopId: String,
    val shopName: String,
    val singleOrderUseCountLimit: Int,
    val templateId: String,
    val thresholdDesc: String,
    val validCouponCount: Int,
    val validPeriod: String,
    val validTimeType: Int
) {
    fun getDiscountCouponRuleConfig(): String {
        // With no discount config this returns an empty string. Otherwise it returns the max
        // discount amount only when maxDiscountAmountFlag is true, and a null flag gives the
        // unlimited label.
        return if (discountCouponRuleConfig == null) {
            ""
        } else {
            if (discountCouponRuleConfig.maxDiscountAmountFlag == true) {
                AmountUtil.changeF2Y(discountCouponRuleConfig.maxDiscountAmount) + "元"
            } else {
                "不限制"
            }
        }
    }

    fun getPurchaseChangeRange(): String {
        val purchaseDishList = exchangeCouponRuleConfig?.purchaseDishList

        // The list is null when either the exchange config or its purchase list is null, and both
        // cases give the heading label. A list of 3 items shows as the specified-items label
        // followed by "(3)".
        return if (purchaseDishList == null) {
            "购买商品范围"
        } else {
            "指定商品" + "(" + purchaseDishList.size + ")"
        }
    }

    fun getExchangeRuleTitle(): String {
        // With giftPurchaseCount 2 and giftCount 1, both numbers are spliced into the rule text in
        // that order.
        return if (exchangeCouponRuleConfig == null) {
            "兑换规则文案"
        } else {
            "购买" + exchangeCouponRuleConfig.giftPurchaseCount + "个商品,赠送兑换商品" + exchangeCouponRuleConfig.giftCount + "个"
        }
    }

    fun getExChangeRange(): String {
        return if (exchangeCouponRuleConfig == null) {
            "兑换商品范围"
        } else {
            "指定商品" + "(" + exchangeCouponRuleConfig.exchangeDishList?.size + ")"
        }
    }

    fun getExchangeType(): String {
        return if (exchangeCouponRuleConfig == null) {
            "兑换类型"
        } else {
            // Exchange types 1, 2 and 3 map to fixed labels. Any other code gets the same
            // placeholder used when the config is null.
            when (exchangeCouponRuleConfig.exchangeType) {
                1 -> "免费兑换"
                2 -> "指定X兑换Y"
                3 -> "指定X兑换X"
                else -> "兑换类型"
            }
        }
    }

    fun getCouponThresholdFlag(): String {
        // The threshold amount is shown only when the flag is true, so a null or false flag shows
        // the no-threshold label whatever couponThreshold holds.
        return if (couponThresholdFlag == true) {
            AmountUtil.changeF2Y(couponThreshold) + "元"
        } else {
            "无门槛"
        }
    }

    fun getApplyDishRange(): String {
        // applyDishRange 1, 2 or 3 picks the label.
        return if (applyDishRange == 1) {
            "所有菜品"
        } else if (applyDishRange == 2) {
            "指定菜品可用"
        } else if (applyDishRange == 3) {
            "指定菜品不可用 只用于代金券和折扣"
        } else {
            "无信息"
        }
    }

    fun getSingleOrderUseCountLimit(): String {
        // Only -1 means unlimited. Any other value, including 0, is shown as a count, so 2 becomes
        // "2张".
        return if (singleOrderUseCountLimit == -1) {
            "不限制"
        } else {
            singleOrderUseCountLimit.toString() + "张"
        }
    }

    fun getDayUseCountLimit(): String {
        // This uses the same -1 sentinel rule as the per-order limit.
        return if (dayUseCountLimit == -1) {
            "不限制"
        } else {
            dayUseCountLimit.toString() + "张"
        }

    }

    fun getShareActivityFlag(): String {
        return if (shareActivityFlag == true) {
            "是"
        } else {
            "否"
        }
    }

    fun getCouponOverlayFlag(): String {
        return if (couponOverlayFlag == true) {
            "是"
        } else {
            "否"
        }
    }

    fun getGiftFlag(): String {
        return if (giftFlag == true) {
            "是"
        } else {
            "否"
        }
    }

    fun isFreeExchangeModule(): Boolean {
        // A coupon with no exchange config counts as the free-exchange module. Otherwise only
        // exchangeType 1 does.
        return when (exchangeCouponRuleConfig == null) {
            true -> {
                true
            }
            else -> {
                exchangeCouponRuleConfig?.exchangeType == 1
            }
        }
    }
}
