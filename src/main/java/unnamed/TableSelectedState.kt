/*
 * Closed set of selectable table categories: all tables, or only the tables in one status, such as
 * empty or waiting for settlement.
 */
package unnamed

// 选中状态类型
sealed class TableSelectedState  {
    data object All : TableSelectedState()                      // 全部
    data object EmptyTable : TableSelectedState()               // 空台
    data object ToOrderTable : TableSelectedState()             // 待接单
    data object ToSettleTable : TableSelectedState()            // 待结算
    data object ToClearTable : TableSelectedState()             // 待清台
}
