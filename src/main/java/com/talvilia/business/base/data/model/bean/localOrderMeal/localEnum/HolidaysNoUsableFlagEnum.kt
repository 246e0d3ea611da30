/*
 * Flags holiday use of an item: 0 means usable on holidays and 1 means not usable.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

enum class HolidaysNoUsableFlagEnum(var type: Int,var desc: String) {
    NOT(0,"假期可用"),
    IS(1,"假期不可用");

}
