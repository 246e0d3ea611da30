/*
 * Lists the three order tabs, each with its displayed title.
 */
package com.talvilia.business.order.index

// 内部 Tab 枚举
 enum class OrderTab(val title: String) {
    IN_STORE("店内"),
    TAKEAWAY("平台外卖"),
    SELF_TAKEAWAY("自营外卖")
}
