/*
 * Refreshes the selected region locally after a clear: it copies that region's tables, mutates the
 * table matching the clicked tableNo, and publishes the copy with that table as the clicked one. A
 * null shopCarId empties the table; otherwise that cart leaves its car list.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.Car
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.data.model.bean.table.TableUIState

internal fun TableViewModel.updateTableAfterClear(shopCarId: String?) {
    val cloneRegionTable = ArrayList<Table>()
    // Throws unless currentSelectedRegionIndex is valid for allTableData's regions.
    cloneRegionTable.addAll(viewUiState.allTableData.regionList[viewUiState.currentSelectedRegionIndex].tableList)
    val newTable = cloneRegionTable.find {
        it.tableNo == viewUiState.currentClickTable?.tableNo
    }
    /**
     * 更新桌台
     * 1, 取消所有拼台
     * 2, 清除购物车
     */
    if (shopCarId == null) {
        newTable?.apply {
            val position = cloneRegionTable.indexOf(this)
            cloneRegionTable.removeAt(position)
            carList[0].tableState = 0
            convertTableUiState().value = TableUIState.EmptyTable
            cloneRegionTable.add(position, this)
        }
    } else {
        newTable?.apply {
            val position = cloneRegionTable.indexOf(this)
            cloneRegionTable.removeAt(position)
            val shopCarPosition = this.carList.indexOfFirst {
                it.shopCarId == shopCarId
            }
            val tempData = ArrayList<Car>(carList)
            // A match at index 0 or no match (-1) keeps every car.
            if (shopCarPosition > 0) {
                tempData.removeAt(shopCarPosition)
            }
            carList = tempData
            cloneRegionTable.add(position, this)
        }
    }
    // Flipping tempHelpListRefresh makes the new state differ from the old one.
    setViewUiState(
        viewUiState.copy(
            currentRegionTableList = cloneRegionTable,
            currentSelectedRegionIndex = viewUiState.currentSelectedRegionIndex,
            currentClickTable = newTable,
            tempHelpListRefresh = !viewUiState.tempHelpListRefresh
        )
    )
}
