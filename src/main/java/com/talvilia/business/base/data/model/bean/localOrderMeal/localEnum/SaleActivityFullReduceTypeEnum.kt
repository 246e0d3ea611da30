/*
 * Separates a one-time threshold reduction from a reduction repeated for each threshold reached,
 * coded 1 and 2.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

/**
 * 满减类型
 */
enum class SaleActivityFullReduceTypeEnum(code: Int, desc: String) {
    FULL_REDUCE(1, "满减"),
    EACH_FULL_REDUCE(2, "每满减");

    var code: Int
    var desc: String

    init {
        this.code = code
        this.desc = desc
    }
}
