/*
 * Closed set of table-page action outcomes; Null stands for no outcome and is not a Kotlin null.
 */
package unnamed

sealed interface TablePageResultType {
    // 转菜
    data object TurnDish : TablePageResultType

    // 转台
    data object TurnTable : TablePageResultType

    // 并台
    data object MergeTable : TablePageResultType

    // 开台
    data object OpenTable : TablePageResultType

    // 无
    data object Null : TablePageResultType
}
