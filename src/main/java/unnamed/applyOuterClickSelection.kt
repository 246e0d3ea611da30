/*
 * Signals that data fetching has finished, then applies a selection when an outer-clicked cart id
 * is set. It scans the first region's tables for a cart with that id, marks the match as selected
 * and not editable, and sets a status text that depends on the operation mode. It then stores the
 * match position in the UI state as operation step positions.
 */
package unnamed

/**
 * 应用外层点击的桌台车辆选中状态
 */
internal fun TableViewModel.applyOuterClickSelection() {
    sendEvent(TableEvent.FetchDataFinished)
    // A blank id means no outer selection, so only the finished event is sent.
    if (viewUiState.outerClickShopCarId.isNotBlank()) {
        //桌台车辆选中状态
        var firstCarSelectedTableIndex: Int? = null
        var firstCarSelectedCarIndex: Int? = null
        // Only the first region is scanned, and at least one region must exist or the index access
        // throws.
        val firstRegionTableList = viewUiState.allTableData.regionList[0].tableList
        firstRegionTableList.forEach { table ->
            //共享桌台
            if (table.shareFlag) {
                for (car in table.carList) {
                    if (car.shopCarId == viewUiState.outerClickShopCarId) {
                        firstCarSelectedTableIndex = firstRegionTableList.indexOf(table)
                        // On shared tables only the matching cart is locked; on other tables the
                        // whole table is locked instead.
                        car.selectedUnEditable = true//不可用
                        table.tableSelectedState.isSelected = true
                        table.tableSelectedState.operationStateText =
                            when (viewUiState.operationMode.value) {
                                TableOperationType.TurnTable, TableOperationType.TurnDish -> "待转出"
                                TableOperationType.MergeTable -> "待合并"
                                else -> ""
                            }
                        // The cart index is set only in this shared branch, so a match on a plain
                        // table leaves it null.
                        firstCarSelectedCarIndex = table.carList.indexOf(car)
                        // Stops scanning this table's carts only; the outer loop goes on to the
                        // remaining tables.
                        break
                    }
                }
            } else {
                for (car in table.carList) {
                    if (car.shopCarId == viewUiState.outerClickShopCarId) {//有车桌台
                        firstCarSelectedTableIndex = firstRegionTableList.indexOf(table)
                        table.selectedUnEditable = true // 不可用
                        table.tableSelectedState.isSelected = true
                        table.tableSelectedState.operationStateText =
                            when (viewUiState.operationMode.value) {
                                TableOperationType.TurnTable, TableOperationType.TurnDish -> "待转出"
                                TableOperationType.MergeTable -> "待合并"
                                else -> ""
                            }

                        break
                    }
                }
            }
        }
        // With no match nothing is stored; for example, a plain-table match at index 3 stores
        // Pair(Pair(3, -1), null).
        firstCarSelectedTableIndex?.let {
            setViewUiState(
                viewUiState.copy(
                    operationStepPositions = Pair(
                        Pair(first = it, second = firstCarSelectedCarIndex ?: -1), null
                    )
                )
            )
        }
    }
}
