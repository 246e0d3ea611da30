package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

/**
 * 折扣类型
 */
enum class SaleTypeEnum(val code: Int, val desc: String) {
    //会员价
    VIP(1, "会员价"),
    //手动打折
    DISCOUNT(2, "手动打折"),
    //手动减免
    REDUCE(3, "手动减免"),
    //赠菜
    GIVE_DISH(4, "赠菜"),
    //活动
    ACTIVITY(5, "活动"),
    //免单
    FREE_ORDER(7, "免单")
}
