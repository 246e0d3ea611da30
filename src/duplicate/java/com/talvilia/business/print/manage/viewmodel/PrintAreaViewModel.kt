/*
 * Tracks which tables are chosen for a print area, grouped by region in tableListLiveData, and
 * derives the select-all flags shown in PrintAreaState. Selections live in selcetTableHashIds,
 * keyed only by table number; subCheckAll changes that set for the region at
 * isSelectIndexForTable, and ifSelectAllCurrent then rewrites both flags from it. confirmPrintArea
 * builds a summary text from the separate set _tableHashIds instead. handleIntent does nothing, so
 * every change goes through these direct calls.
 */
package com.talvilia.business.print.manage.viewmodel

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.CustomTableInfo
import com.talvilia.logging.getFsLogger

class PrintAreaViewModel : BaseViewModel<PrintAreaState, PrintAreaIntent, PrintAreaEvent>() {

    override fun initialState(): PrintAreaState = PrintAreaState()

    override suspend fun handleIntent(intent: PrintAreaIntent, state: PrintAreaState) {
    }


    /**
     * Only confirmPrintArea reads this set: a table appears in its result when its number is
     * contained here.
     */
    var _tableHashIds: HashSet<String> = hashSetOf()

    var tableListLiveData: ArrayList<CustomTableInfo> = arrayListOf()

    /**
     * Shared by all regions and keyed by table number alone, so the same number in two regions is
     * selected or cleared for both at once.
     */
    var selcetTableHashIds: HashSet<String> = hashSetOf()

    /**
     * 子项全部选中判断
     */
    fun ifSelectAllCurrent() {

        // An index outside the list, such as -1 or size, gives false; a region with no tables
        // gives true, because all on an empty list is true.
        var ifAllSelect =
            if (uiState.isSelectIndexForTable.value >= 0 && uiState.isSelectIndexForTable.value < tableListLiveData.size) {
              //只要逐个判断台号是不是选中的状态就行，省去了创建集合的操作

                tableListLiveData[uiState.isSelectIndexForTable.value].customTableInfoDetails.all {
                    selcetTableHashIds.contains(
                        it.tableNo
                    )
                }

            } else {false}



        uiState.subSelectAll.value = ifAllSelect

        // Runs after the per-region flag so that both flags reflect the same selection set.
        ifSelectAll()

    }


    private fun ifSelectAll() {

        // Stays true when there are no regions or no tables at all.
        var ifSelect = true
        out@ for (i in tableListLiveData) {
            //如果任意一个店铺中的任意一张台号不在选中的名单里面，就触发不满足

            for (j in i.customTableInfoDetails) {
                if (!selcetTableHashIds.contains(j.tableNo)) {
                    ifSelect = false
                    // The labelled break leaves both loops at the first unselected table.
                    break@out
                }
            }
        }

        uiState.ifCheckAllPrintArea.value =
            ifSelect

    }


    /**
     * Does not update subSelectAll or ifCheckAllPrintArea, so ifSelectAllCurrent must be called
     * afterwards to refresh them.
     */
    fun subCheckAll(isChecked: Boolean) {

        // An out-of-range index leaves the selection unchanged.
        if (uiState.isSelectIndexForTable.value >= 0 && uiState.isSelectIndexForTable.value < tableListLiveData.size) {
            if (isChecked) {
                tableListLiveData[uiState.isSelectIndexForTable.value].customTableInfoDetails.forEach {
                    selcetTableHashIds.add(it.tableNo)
                }
            } else {

                tableListLiveData[uiState.isSelectIndexForTable.value].customTableInfoDetails.forEach {
                    selcetTableHashIds.remove(it.tableNo)
                }
            }
        }


    }


    fun confirmPrintArea(): String {
        //得到最全面的东西

        val resultStr: StringBuilder = StringBuilder()

        // Example: region "A" with tables 1 and 2; if the set holds 1 and 2 the result is "全部", if
        // it holds only 1 it is "A-1;".
        var isAll = true
        for (i in tableListLiveData) {
            for (j in i.customTableInfoDetails) {
                if (_tableHashIds.contains(j.tableNo)) {
                    resultStr.append(i.regionalName + "-" + j.tableNo + ";")
                } else {
                    isAll = false
                }
            }
        }
        // An empty table list also yields "全部".
        if (isAll) {
            resultStr.clear()
            resultStr.append("全部")
        }

        getFsLogger().debug("$resultStr-=------------------=-=-=-=-$_tableHashIds")

        return resultStr.toString()
    }


}
