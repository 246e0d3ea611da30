package com.talvilia.business.base.data.model.bean.localOrderMeal

/**
 * 整单优惠-枚举
 */

enum class OverallActivityEnum(val type: Int, val desc: String) {
    // 1整单减免
    REDUCTION(1, "整单减免"),

    /**
     * 2整单折扣
     */
    DISCOUNT(2, "整单折扣"),

    /**
     * -1未知
     */
    UNKNOWN(-1, "未知")
}
