/*
 * Selects the first-region table that holds the externally clicked shop car and records its
 * position. After signalling that fetching finished, it scans every table's cars for the clicked
 * id and mutates the matching table and car objects in place. The table and car indices then go
 * into operationStepPositions through a copy of viewUiState.
 */
package unnamed

/**
 * Marks the table holding the externally clicked shop car as selected and
 * publishes the table index and shop car index of the first region.
 */
internal fun TableViewModel.refreshTableSelection() {
    // The event is sent before the id check, so it goes out even when no outer click is pending.
    sendEvent(TableEvent.FetchDataFinished)
    val currentUiState = viewUiState
    if (currentUiState.outerClickShopCarId.isNotBlank()) {
        var tempTableIndex: Int? = null
        var tempShopCarIndex: Int? = null
        val tempShopCarId = currentUiState.outerClickShopCarId
        // Only the first region is searched, and regionList[0] throws when allTableData has no
        // regions.
        val tempTableList = currentUiState.allTableData.regionList[0].tableList
        for (table in tempTableList) {
            // Shared tables lock the matching shop car itself, while other tables lock the whole
            // table.
            if (table.shareFlag) {
                for (shopCar in table.carList) {
                    val checkShopCar = shopCar.shopCarId == tempShopCarId
                    if (checkShopCar) {
                        tempTableIndex =
                            currentUiState.allTableData.regionList[0].tableList.indexOf(table)
                        shopCar.selectedUnEditable = true
                        table.tableSelectedState.isSelected = true
                        table.tableSelectedState.operationStateText =
                            when (currentUiState.operationMode.value) {
                                TableOperationType.TurnTable, TableOperationType.TurnDish -> {
                                    "待转出"
                                }

                                TableOperationType.MergeTable -> {
                                    "待合并"
                                }

                                else -> {
                                    ""
                                }
                            }
                        tempShopCarIndex = table.carList.indexOf(shopCar)
                        // The break leaves only the car loop, so the table scan continues and a
                        // later match overwrites the indices.
                        break
                    }
                }
            } else {
                for (shopCar in table.carList) {
                    val checkShopCar =
                        shopCar.shopCarId == currentUiState.outerClickShopCarId
                    if (checkShopCar) {
                        tempTableIndex =
                            currentUiState.allTableData.regionList[0].tableList.indexOf(table)
                        table.selectedUnEditable = true
                        table.tableSelectedState.isSelected = true
                        table.tableSelectedState.operationStateText =
                            when (currentUiState.operationMode.value) {
                                TableOperationType.TurnTable, TableOperationType.TurnDish -> {
                                    "待转出"
                                }

                                TableOperationType.MergeTable -> {
                                    "待合并"
                                }

                                else -> {
                                    ""
                                }
                            }
                        break
                    }
                }
            }
        }
        // Nothing is published without a match; a non-shared match leaves the car index null, so
        // table 2 yields Pair(Pair(2, -1), null).
        tempTableIndex?.let { index ->
            tempShopCarIndex = tempShopCarIndex ?: -1
            setViewUiState(
                viewUiState.copy(
                    operationStepPositions = Pair(
                        Pair(index, tempShopCarIndex!!),
                        null
                    )
                )
            )
        }
    }
}
