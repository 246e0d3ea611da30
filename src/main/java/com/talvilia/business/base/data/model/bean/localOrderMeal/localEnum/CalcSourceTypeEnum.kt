/*
 * Lists where a price calculation comes from (cashier or mini program, cart or order and payment),
 * with a code-to-description lookup.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class CalcSourceTypeEnum(val code: Int, val desc: String) {
    CASHIER_SHOPPING_CAR(0, "收银机购物车"),
    CASHIER_PAY(1, "收银机下单、支付"),
    MINI_SHOPPING_CAR(2, "码上餐厅小程序购物车"),
    MINI_PAY(3, "码上餐厅小程序下单、支付"),
    ;

    companion object
    {
        // Returns null for a code with no entry, such as 4.
        fun getDesc(code: Int) = CalcSourceTypeEnum.entries.firstOrNull { it.code == code }?.desc

    }
}
