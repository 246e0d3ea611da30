/*
 * Five singleton operation kinds; sealed, so a when covering all five needs no else branch.
 */
package unnamed

sealed class TableOperationType {
    // 转台
    data object TurnTable : TableOperationType()

    // 合台
    data object MergeTable : TableOperationType()

    // 并单
    data object UnionTable : TableOperationType()

    // 转菜
    data object TurnDish : TableOperationType()

    // 普通操作
    data object Normal : TableOperationType()
}
