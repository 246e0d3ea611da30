/*
 * Enumerates the dining types an order can carry, with lookups from code to description or
 * constant and a dine-in check.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

/**
 *   餐饮单据就餐类型枚举
 */
enum class EatTypeEnum (val code: Int, val desc: String) {
    EAT_IN_SHOP(0, "堂食"),
    TAKE_OUT(1, "自提"),
    WAIMAI_SELF_RUN(2, "自营外卖"),
    PACK(3, "打包"),
    WAIMAI_MEITUAN_RUN(4, "美团外卖"),
    WAIMAI_ELEME_RUN(5, "饿了么"),
    ;

    companion object
    {
        // Unknown codes give null, as in getEatTypeEnum below.
        fun getDesc(code: Int) = entries.firstOrNull { it.code == code }?.desc

        fun getEatTypeEnum(code: Int) = entries.firstOrNull { it.code == code }

        // Compares only against code 0, so pack (3) counts as not dine-in.
        fun isEatInShop(code: Int) = EAT_IN_SHOP.code == code
    }
}
