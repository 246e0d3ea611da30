/*
 * Carries a table's state change as an event message, together with its shopping-cart id, amount,
 * customer count and a refreshType saying which kind of change caused the refresh. A default
 * instance means an empty table with a normal-state refresh.
 */
package com.talvilia.business.base.data.event

/**
 * eventbus消息
 * tableState
 * 0 空台-到这里可以开台
 * 1 已开台-到这里可以点单
 * 2 带结算-到这里可以去结算
 * 3 待清台-到这里可以去清台
 * 4 已锁定，点了“清台成功”后，状态变为已锁定
 * 5 未锁定，点击“取消清台”后，状态变为未锁定
 */
class TableStateEvent(
        //餐台状态
        var tableState: Int = 0,
        var shopCarId: String = "",
        var amount: Int = 0,
        var customerCount: Int = 0,
        /** 刷新类型  */
        var refreshType: TableRefreshType = TableRefreshType.NormalTableState
) {
        /**
         * These constants mirror the tableState codes 0 to 5, but nothing here checks that
         * tableState holds one of them.
         */
        companion object {
                /**  空台  */
                const val TABLE_EMPTY = 0
                /**  开台，可点单  */
                const val TABLE_TO_ORDER = 1
                /**  待结算，可结算  */
                const val TABLE_TO_SETTLE = 2
                /**  待清台，可清台  */
                const val TABLE_TO_CLEAR = 3
                /**  餐台锁定  */
                const val TABLE_LOCK = 4
                /**  餐台解锁  */
                const val TABLE_UNLOCK = 5
        }
}
