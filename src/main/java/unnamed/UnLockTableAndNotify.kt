/*
 * Unlocks the clicked table: it shows a toast, then on the IO dispatcher copies the selected
 * region's tables, clears the lockFlag of the matching table's first car and publishes the list in
 * a new UI state.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//桌位解锁并更新状态
suspend fun TableViewModel.unLockTableAndNotify() {
    ToastManager.showToast("桌台已解锁")
    withContext(Dispatchers.IO) {
        val mDatas: MutableList<Table> = ArrayList<Table>()
        mDatas.addAll(viewUiState.allTableData.regionList[viewUiState.currentSelectedRegionIndex].tableList)
        var targetTable: Table? = null
        for (candidate in mDatas) {
            //当前已经解锁的台位
            if (candidate.tableNo == viewUiState.currentClickTable?.tableNo) {
                targetTable = candidate
                break
            }
        }
        if (targetTable != null) {
            val targetIndex = mDatas.indexOf(targetTable)
            val tmpTable = mDatas.removeAt(targetIndex)
            // This throws if carList is empty; the Table objects are shared with allTableData, so
            // the change shows there too.
            tmpTable.carList[0].lockFlag = false
            mDatas.add(targetIndex, tmpTable)
        }
        // Flipping tempHelpListRefresh keeps the new state unequal to the old one;
        // unLockAndNotifyTable is null if nothing matched.
        viewUiState =
            viewUiState.copy(
                currentRegionTableList = mDatas,
                currentSelectedRegionIndex = viewUiState.currentSelectedRegionIndex,
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh,
                unLockAndNotifyTable = targetTable
            )
    }
}
