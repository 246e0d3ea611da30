package com.talvilia.business.base.data.event

/**
 * Each entry carries a fixed Int value so callers can pass or compare it as a number; the values
 * run 0 to 6 in declaration order.
 */
enum class TableRefreshType(val value: Int) {
    /*** 普通餐台状态**/
    NormalTableState(0),
    /**  锁定与解锁  */
    LockState(1),
    /**  转菜状态  */
    TurnDishState(2),
    /**  转台状态  */
    TurnTableState(3),
    /**  并台  */
    MergeTableState(4),
    /**  取消餐台  */
    CancelTable(5),
    /**  订单取消  */
    CancelOrderTable(6)
}
