/*
 * Keeps the print-area table selection over tableListLiveData, a list of regions and their tables,
 * and writes check-all flags into uiState. Two sets of table numbers exist: confirmPrintArea reads
 * _tableHashIds, while subCheckAll and the check-all flags use selcetTableHashIds.
 * updateTableNosWhenModify renames a table in _tableHashIds, copies that set into
 * selcetTableHashIds and reopens the dialog. ifSelectAllCurrent sets the current region's flag and
 * then the overall flag.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.CustomTableInfo
import com.talvilia.business.base.data.model.bean.print.CustomTableInfoDetail
import com.talvilia.business.base.data.model.bean.print.copyWithModifyTableNo
import com.talvilia.business.base.push.ModifyTableNoSyncStallData
import com.talvilia.logging.fsLogger

class PrintAreaViewModel : BaseViewModel<PrintAreaState, PrintAreaIntent, PrintAreaEvent>() {
    /**
     * [选中的档口下全部档口]
     */
    var _tableHashIds = hashSetOf<String>()
    var tableListLiveData = arrayListOf<CustomTableInfo>()


    /**
     * [查询的时候已选中的 tableHashIds]
     */
    var selcetTableHashIds = hashSetOf<String>()

    override fun initialState() = PrintAreaState()

    override suspend fun handleIntent(intent: PrintAreaIntent, state: PrintAreaState) {

    }

    /**
     * Does nothing unless the old table number is in _tableHashIds. With a null newTableNo,
     * _tableHashIds keeps the old number but the matching row is still removed from the list.
     */
    fun updateTableNosWhenModify(modifyTableNoSyncStallData: ModifyTableNoSyncStallData?) {
        if (modifyTableNoSyncStallData?.oldTableNo != null) {
            if (_tableHashIds.contains(modifyTableNoSyncStallData.oldTableNo)) {

                modifyTableNoSyncStallData.newTableNo?.let {
                    _tableHashIds.remove(modifyTableNoSyncStallData.oldTableNo)
                    _tableHashIds.add(it)
                }

                // Only the currently selected region's list is searched; with no region at that
                // index (none loaded or selected) no row is changed.
                tableListLiveData.getOrNull(viewUiState.isSelectIndexForTable.value)?.customTableInfoDetails?.let { list ->
                    list.firstOrNull { it.tableNo == modifyTableNoSyncStallData.oldTableNo }?.let { oldTableNoItem ->
                        list.remove(oldTableNoItem)
                        modifyTableNoSyncStallData.newTableNo?.let {
                            list.add(oldTableNoItem.copyWithModifyTableNo(it))
                        }
                    }
                }

                // Any changes subCheckAll made to selcetTableHashIds are dropped here in favour of
                // _tableHashIds.
                selcetTableHashIds.clear()
                selcetTableHashIds.addAll(_tableHashIds)
                // 先关闭再打开弹窗以刷新内容
                uiState.stallRegionalDialog.value = false
                uiState.stallRegionalDialog.value = true
            }
        }

    }

    fun ifSelectAllCurrent() {
        val index = uiState.isSelectIndexForTable.value
        // Starts true only for a valid index, so an out-of-range index gives false, and a region
        // with no tables gives true. With tables 1 and 2 and selection {1}, the loop ends false at
        // table 2.
        var isSelectAllSub = index in tableListLiveData.indices
        if (index in tableListLiveData.indices) {
            for (item in tableListLiveData[index].customTableInfoDetails) {
                if (selcetTableHashIds.contains(item.tableNo)) {
                    isSelectAllSub = true
                } else {
                    isSelectAllSub = false
                    break
                }
            }
        }
        uiState.subSelectAll.value = isSelectAllSub
        ifSelectAll()
    }

    /***
     * [全选]
     */
    private fun ifSelectAll() {
        // The break leaves only the inner loop, so later regions are still scanned, but the flag
        // never returns to true. No regions or no tables leave it true.
        var isSelectAll = true
        for (item in tableListLiveData) {
            for (customTableInfoDetail in item.customTableInfoDetails) {
                if (selcetTableHashIds.contains(customTableInfoDetail.tableNo)) {

                } else {
                    isSelectAll = false
                    break
                }
            }
        }

        uiState.ifCheckAllPrintArea.value = isSelectAll

    }

    /***
     * [子全选]
     */
    fun subCheckAll(isChecked: Boolean) {
        // An out-of-range index changes nothing, and no check-all flag is recomputed here.
        val index = uiState.isSelectIndexForTable.value
        if (index in tableListLiveData.indices) {
            if (isChecked) {
                tableListLiveData[index].customTableInfoDetails.forEach {
                    selcetTableHashIds.add(it.tableNo)
                }
            } else {
                tableListLiveData[index].customTableInfoDetails.forEach {
                    selcetTableHashIds.remove(it.tableNo)
                }

            }
        }
    }

    /**
     * [返回选择的档口IDS]
     */
    fun confirmPrintArea(): String {
        // Appends "regionalName-tableNo;" for each table in _tableHashIds. For example, region A
        // with tables 1 and 2 gives "A-1;A-2;".
        var tableNoIds = StringBuilder()
        var isAddAll = true
        tableListLiveData.forEach { item ->

            item.customTableInfoDetails.forEach { customTableInfoDetail ->
                if (_tableHashIds.contains(customTableInfoDetail.tableNo)) {
                    tableNoIds.append(item.regionalName + "-" + customTableInfoDetail.tableNo + ";")
                } else {
                    isAddAll = false
                }
            }
        }
        // If every table is in _tableHashIds, or there are no tables, the text becomes 全部.
        if (isAddAll) {
            tableNoIds = StringBuilder()
            tableNoIds.append("全部")
        }
        fsLogger.debug(tableNoIds.toString()+"-=------------------=-=-=-=-"+_tableHashIds)
        return tableNoIds.toString()
    }

}
