/*
 * Stamps the response's tableTimeDisplay flag (true only for 1) onto every car, then publishes the
 * result of handleAssembleListData, when not null, as the new view state.
 */
package unnamed

import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import com.talvilia.business.base.data.model.bean.table.Table

internal fun TableViewModel.applyTableListData(bean: AllTypeTableListBean) {
    bean.regionList.forEach {
        it.tableList.forEach { table ->
            table.carList.forEach { car ->
                car.tableTimeDisplay = (bean.tableTimeDisplay == 1)
            }
        }
    }

    handleAssembleListData(bean)?.apply {
        val tempTableList = ArrayList<Table>()
        // An out-of-range selected region index leaves the current table list empty instead of
        // failing.
        this.regionList.getOrNull(viewUiState.currentSelectedRegionIndex)?.tableList?.let { tempTableList.addAll(it) }
        setViewUiState(
            viewUiState.copy(
                currentRegionTableList = tempTableList,
                regionList = this.regionList,
                allTableData = this,
                tempHelpListRefresh = !viewUiState.tempHelpListRefresh
            )
        )
    }
}
