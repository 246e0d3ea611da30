/*
 * Applies a caller-supplied mutation to one car of a table in the selected region and republishes
 * that region's table list as new UI state; unlike the unlock path it runs on the caller's
 * dispatcher and shows no toast.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.Car
import com.talvilia.business.base.data.model.bean.table.Table

/**
 * 更新某个桌位的车
 * @param table 车在某个桌位上
 * @param carOperationExpression 对车执行的操作
 * @param carIndex 车在桌位上Index
 */
suspend fun TableViewModel.updateSingleCar(
    table: Table?,
    carOperationExpression: (Car) -> Unit = {},
    carIndex: Int = 0
) {
    val mDatas: MutableList<Table> = ArrayList()
    mDatas.addAll(viewUiState.allTableData.regionList[viewUiState.currentSelectedRegionIndex].tableList)
    var targetTable: Table? = null
    for (candidate in mDatas) {
        if (candidate.tableNo == table?.tableNo) {
            targetTable = candidate
            break
        }
    }
    if (targetTable != null) {
        val targetIndex = mDatas.indexOf(targetTable)
        val tmpTable = mDatas.removeAt(targetIndex)
        // carIndex must be within carList; with the defaults, car 0 gets a no-op, which still
        // triggers a refresh.
        carOperationExpression(tmpTable.carList[carIndex])
        mDatas.add(targetIndex, tmpTable)
    }
    viewUiState =
        viewUiState.copy(
            currentRegionTableList = mDatas,
            currentSelectedRegionIndex = viewUiState.currentSelectedRegionIndex,
            tempHelpListRefresh = !viewUiState.tempHelpListRefresh
        )
}
