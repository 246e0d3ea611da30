package unnamed

import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import com.talvilia.business.base.data.model.bean.table.Table

/**
 * Assemble table list and refresh UI state.
 */
internal fun TableViewModel.assembleTableList(tableListBean: AllTypeTableListBean) {
    // A null result leaves the UI state unchanged, so the selection step then works on the
    // previous data.
    val allTableData = handleAssembleListData(tableListBean) ?: return

    val currentViewState = viewUiState
    val tempTableList = mutableListOf<Table>()
    // Copies the tables of the selected region; an index past the end of regionList leaves the list empty.
    allTableData.regionList.getOrNull(currentViewState.currentSelectedRegionIndex)?.tableList?.let { tempTableList.addAll(it) }

    val regionList = allTableData.regionList

    setViewUiState(
        currentViewState.copy(
            currentRegionTableList = tempTableList,
            regionList = regionList,
            allTableData = allTableData,
            tempHelpListRefresh = !currentViewState.tempHelpListRefresh
        )
    )
}
