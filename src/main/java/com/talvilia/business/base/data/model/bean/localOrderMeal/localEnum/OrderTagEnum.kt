/*
 * Tags orders by channel or payment kind and derives a tag from an EatTypeEnum code.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class OrderTagEnum(val tag: Int, val desc: String) {
    SHOP(1, "店内单"),
    WAIMAI_SELF_RUN(2, "自营外卖"),
    TAKE_OUT(3, "自提"),
    CANCEl_PAY(4, "反结账"),
    MEMBERSHIP(5,"会员支付"),
    ;

    companion object {
        /**
         * Dine-in (0) and pack (3) both map to SHOP, and self-run delivery (2) and pickup (1) map
         * to their own tags. Codes 4, 5 and unknown codes give null. CANCEl_PAY and MEMBERSHIP are
         * never returned here.
         */
        fun getByEatType(eatType: Int): OrderTagEnum? {
            return when {
                EatTypeEnum.EAT_IN_SHOP.code == eatType
                        || EatTypeEnum.PACK.code == eatType -> SHOP

                EatTypeEnum.WAIMAI_SELF_RUN.code == eatType -> WAIMAI_SELF_RUN

                EatTypeEnum.TAKE_OUT.code == eatType -> TAKE_OUT

                else -> null
            }
        }
    }
}
