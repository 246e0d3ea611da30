/*
 * Holds mutable, mostly nullable fields for a promotion tied to one dish size in the cashier dish
 * list. Its toString renders every field in a braced key=value form.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal

class CashierDishListActyDTO {
    /**
     * 规格ID
     */
    var sizeId: Long? = null

    /**
     * 此活动的规则描述
     */
    var ruleDesc: String? = null

    /**
     * 是否是时间限制，true为是，false为否
     */
    var isTimeLimitFlag
            : Boolean = false

    /**
     * 限购类型
     */
    var limitPurchaseType
            : Boolean? = null

    /**
     * 限购量
     */
    var maxNum
            : kotlin.Int? = null

    /**
     * 同品满减你表示该菜品促销为同品满减，true为是，false为否
     */
    var isSameDishFlag = false


    /**
     * The labels drop the is prefix (timeLimitFlag, sameDishFlag). Only ruleDesc is wrapped in
     * single quotes, so a null there prints as ruleDesc='null'.
     */
    override fun toString(): kotlin.String {
        return "CashierDishListActyDTO{" +
                "sizeId=" + sizeId +
                ", ruleDesc='" + ruleDesc + '\'' +
                ", timeLimitFlag=" + isTimeLimitFlag +
                ", limitPurchaseType=" + limitPurchaseType +
                ", maxNum=" + maxNum +
                ", sameDishFlag=" + isSameDishFlag +
                '}'
    }
}
