package com.talvilia.business.base.data.enum_

/**
 * 挂账类型
 * 1 个人 2 单位 3 个单两开
 */
enum class OnCreditType(
    val typeInt: Int
) {
    /**
     * BUSINESS_PERSON, code 3, issues to both a person and a unit.
     */
    PERSONAL(1),        //个人
    BUSINESS(2),        //单位
    BUSINESS_PERSON(3)  //个单两开
}
