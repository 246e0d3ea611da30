/*
 * Lists the kinds of receipt that can be printed, each keyed by an integer type; getByType looks
 * up the entry for a stored type code.
 */
package com.talvilia.business.base.data.model.bean.bill

/**
 * 打印类型枚举
 */
enum class PrintType(var type: Int, var desc: String) {
    /**
     * 收银小票
     */
    CASH(1, "收银小票"),

    /**
     * 后厨小票
     */
    KITCHEN(2, "后厨小票"),

    /**
     * 标签小票
     */
    TAG(3, "标签小票"),

    /**
     * 预结订单
     */
    PRE(4, "预结订单");

    companion object {
        /**
         * Scans the entries one by one and returns null when no entry has the given type, for
         * example 0 or 5.
         */
        fun getByType(deviceType: Int): PrintType? {
            for (value in PrintType.entries) {
                if (value.type == deviceType) {
                    return value
                }
            }
            return null
        }
    }

}
