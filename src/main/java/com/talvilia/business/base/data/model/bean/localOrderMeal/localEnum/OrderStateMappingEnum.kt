/*
 * Groups raw order states under the tab types of an order list. A tab filter expands to its order
 * states, and a single state maps back to its tab type.
 */
package com.talvilia.business.base.data.model.bean.localOrderMeal.localEnum

/**
 * key: (页面tab)接口类型
 * value：对应的 订单状态 orderState
 *
 */
enum class OrderStateMappingEnum(val type: Int, val desc: String, val orderStates: List<Int>) {
    WAIT_PAY(1, "未结账", listOf(1, 4, 12, 28)),
    CLOSED_PAY(2, "已结账", listOf(5, 22, 31)),
    REFUND(3, "已退款", listOf(35)),
    CANCEL(4, "已撤单", listOf(11, 24, 26, 30)),
    ;

    companion object {
        /**
         * The argument is matched against type, not against the state lists. For example, 2 gives
         * [5, 22, 31], while null or 5 gives null.
         */
        fun getOrderStates(orderState: Int?): List<Int>? {
            if (orderState == null) return null
            return entries.find { it.type == orderState }?.orderStates
        }

        /**
         * 通过单个订单状态值 orderState 获取筛选项类型
         */
        fun getTypeByOrderState(orderState: Int): Int? {
            // Returns the type of the entry whose list holds the state, so 22 gives 2 and 2 gives
            // null. The four lists share no value.
            return entries.find { it.orderStates.contains(orderState) }?.type
        }

        /**
         * 通过订单状态类型type获取订单状态描述
         */
        fun getDescByType(type: Int): String {
            // Unknown types fall back to "-" instead of null.
            return entries.find { it.type == type }?.desc ?: "-"
        }
    }
}
