/*
 * Three period-setting states, each with a numeric code and a private label.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class PeriodSettingEnum(var code: Int, private val desc: String) {
    NOT_SET(0, "未设置"),

    SET(1, "已设置"),

    SET_AND_UNUSABLE(2, "限时销售")
}
