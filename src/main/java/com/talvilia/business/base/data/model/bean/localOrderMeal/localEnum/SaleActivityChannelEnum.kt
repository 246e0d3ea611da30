/*
 * Lists the channels a sale activity applies to, each pairing a code from 1 to 5 with a label
 * assigned in init.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

/**
 * 活动生效渠道
 */
enum class SaleActivityChannelEnum(code: Int, desc: String) {
    CASHIER(1, "收银机"),
    CATERING(2, "扫码点餐"),
    PRE_CATERING(3, "预点餐"),
    WAIMAI_SELF_RUN(4, "自营外卖"),
    TAKE_OUT(5, "自提");

    val code: Int
    val desc: String


    init {
        this.code = code
        this.desc = desc
    }
}
