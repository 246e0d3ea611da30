/*
 * Whole-order activity types with a code and a label; UNKNOWN carries -1, outside the real codes 1
 * and 2.
 */
package com.talvilia.business.base.data.enum_

/**
 * 整单活动类型：1.整单减免，2.整单折扣
 */
enum class OverallActivityEnum(val type: Int, val desc: String) {
    REDUCTION(1, "整单减免"), DISCOUNT(2, "整单折扣"), UNKNOWN(-1, "未知")
}
