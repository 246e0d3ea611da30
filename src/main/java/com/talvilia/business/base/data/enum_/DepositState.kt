/*
 * Lists deposit lifecycle states, each pairing an integer code from 1 to 7 with a display label.
 */
package com.talvilia.business.base.data.enum_

enum class DepositState(val type: Int, val stateStr: String = "") {
    CREATE(1, "已创建"),
    RECEIPT(2, "已收取"),
    FAIL(3, "收取失败"),
    USED(4, "已使用"),
    REFUNDING(5, "退款中"),
    REFUNDED(6, "已退款"),
    SETTLE(7, "已结转")
}
