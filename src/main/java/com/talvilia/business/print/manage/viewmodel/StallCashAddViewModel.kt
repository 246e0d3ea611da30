/*
 * Loads, edits and deletes one stall's print settings, working alongside a PrintAreaViewModel that
 * holds the selected table numbers. setStallId starts the edit path. When it is given an id,
 * getCashStallDetail fetches the stall, copies its lists into uiState and the shared table
 * selection, and then loads the table list. editCashStall checks the name, tables and order
 * sources, then turns the selections back into position-aligned int arrays for the save request.
 * stallId and _stallDetailLiveData carry state between these calls, so delStall does nothing until
 * a detail load has succeeded.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.BillType
import com.talvilia.business.base.data.model.bean.print.CashDishPrintOrder
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager

import unnamed.updateElement

class StallCashAddViewModel : BaseViewModel<StallCashAddState, StallCashAddIntent, StallCashAddEvent>() {

    //已选中的订单来源ID
    var selectOrderSourceHashIds: HashSet<Int> = HashSet()

    /**
     * Set only by setStallId. When present, it is sent as "id" in the save request, and
     * getRestaurantTableList keeps the loaded table selection instead of selecting every table.
     */
    private var stallId: String? = null //档口Id 不为空则为编辑档口

    //档口详情
    private var _stallDetailLiveData = mutableStateOf<StallDetailRsp?>(null)

    override fun initialState(): StallCashAddState {
        return StallCashAddState()
    }

    override suspend fun handleIntent(intent: StallCashAddIntent, state: StallCashAddState) {
    }

    /**
     * 获取自定义台桌
     */
    fun getRestaurantTableList(printAreaViewModel: PrintAreaViewModel) {
        request({ getRestaurantTableList() }, {
            //赋值 台桌分区
            printAreaViewModel.tableListLiveData = it.customTableInfos

            //默认选中全部区域
            if (stallId.isNullOrEmpty()) {
                // For a new stall (stallId null or empty), every tableNo from every area is added
                // to the shared selection.
                for (item in printAreaViewModel.tableListLiveData) {
                    for (subItem in item.customTableInfoDetails) {
                        printAreaViewModel._tableHashIds.add(subItem.tableNo)//默认选中全部区域
                    }
                }
                printAreaViewModel.uiState.stallRegionalName.value =
                    printAreaViewModel.confirmPrintArea()
            } else {//数据加载完成后更新打印区域
                // When editing, getCashStallDetail has already filled the selection, so only the
                // label is refreshed.
                printAreaViewModel.uiState.stallRegionalName.value =
                    printAreaViewModel.confirmPrintArea()
            }
        }, {}, true)
    }

    private fun getCashStallDetail(printAreaViewModel: PrintAreaViewModel, id: String?) {

        // A null id is sent as an empty string. On success, each non-null response field
        // overwrites its part of uiState, and null fields leave the current values untouched.
        request({ getCashStallDetail(id.orEmpty()) }, { stallDetailRsp ->
            //赋值 打印区域
            stallDetailRsp.tableNos?.let { list ->
                printAreaViewModel._tableHashIds.clear()
                // Replaces the table selection with the stall's saved table numbers rather than
                // merging with it.
                printAreaViewModel._tableHashIds.addAll(list)
            }

            //赋值 订单来源
            stallDetailRsp.printOrderTypeList?.let { list ->
                uiState._orderSourceHashIds.value.clear()//清除上一次数据
                uiState.orderSourceList.forEachIndexed { index, tableInfoBean ->
                    if (index < list.size && list[index] > 0) {
                        uiState._orderSourceHashIds.value.add(tableInfoBean.typeValue)
                    }
                }
                // Rebuilds the order-source label from the selection just filled.
                uiState.orderSource.value = confirmOrderSource()
            }

            //赋值 收银小票
            stallDetailRsp.cashTicketList?.let { list ->
                list.forEachIndexed { index, i ->
                    if (index < uiState.printBillTypeLists.size) {
                        // Saved values are stored directly as each bill type's typeValue, by
                        // position. Values past the size of printBillTypeLists are dropped.
                        uiState.printBillTypeLists[index].typeValue = i
                    }
                }
                uiState.printBillTypeLists.updateElement(
                    { true },
                    { item -> item.copy() })
            }

            //赋值 报表小票
            stallDetailRsp.reportTicketList?.let { list ->
                uiState.reportTicketSet.clear()//清除上一次数据
                uiState.reportBillTypeLists.forEachIndexed { index, item ->
                    if (index < list.size && list[index] > 0) {
                        // Uses the same flag-by-position rule as the order sources, but collects
                        // report typeValues into reportTicketSet.
                        uiState.reportTicketSet.add(item.typeValue)
                    }
                }
            }

            //赋值 菜品打印单位
            stallDetailRsp.cashDishPrintOrder?.let {
                uiState.cashDishPrintOrderList.forEach { item ->
                    item.isCheck = false
                }
                // The saved value is an index into cashDishPrintOrderList and must be a valid one.
                // Every item is unchecked first, so exactly one ends up checked.
                uiState.cashDishPrintOrderList[it].isCheck = true
            }

            //赋值 菜品合并打印
            stallDetailRsp.cashMergeDishBehavior?.let {
                uiState.cashMergeDishBehaviorList.forEach { item ->
                    item.isCheck = false
                }
                // Uses the same single-index rule as the dish print order above.
                uiState.cashMergeDishBehaviorList[it].isCheck = true
            }

            uiState.stallName.value = stallDetailRsp.stallName
            this._stallDetailLiveData.value = stallDetailRsp
            // The table list loads only after the detail, so stallId is already set and the saved
            // table selection is kept rather than extended to all tables.
            getRestaurantTableList(printAreaViewModel)
        }, {
            // A failed load clears the held detail, which keeps delStall inert.
            this._stallDetailLiveData.value = null
        }, true)
    }


    /**
     * 删除档口
     */
    fun delStall(callback: () -> Unit) {
        this._stallDetailLiveData.value?.let {
            // A stall whose preset is null or true counts as a default stall and is not deleted.
            // Only preset == false goes on to the request.
            if (it.preset == null || it.preset!!) {
                ToastManager.showToast("默认档口不能删除")
                return
            }
            request({ delStall(it) }, {
                ToastManager.showToast("删除成功")
                callback.invoke()
            }, {}, true)

        }

    }

    /**
     * 编辑档口
     */
    fun editCashStall(printAreaViewModel: PrintAreaViewModel, callback: () -> Unit) {
        // Checks run in order and stop at the first failure, showing one toast: name, then print
        // area, then order source.
        if (uiState.stallName.value.isEmpty()) {
            ToastManager.showToast("请输入档口名称")
            return
        }

        if (printAreaViewModel._tableHashIds.isEmpty()) {
            ToastManager.showToast("请选择打印区域")
            return
        }

        if (uiState._orderSourceHashIds.value.isEmpty()) {
            ToastManager.showToast("请选择订单来源")
            return
        }
        request({
            val requestBody = RequestBodyBuilder()
                .apply {
                    // "id" is added only when stallId is set.
                    stallId?.let {
                        put("id", it)
                    }
                    put("stallName", uiState.stallName.value)
                        .put("tableNos", printAreaViewModel._tableHashIds.toArray())
                        .put("printOrderTypeList", getOrderTypeArray())
                        .put("cashTicketList", getTicketArray())
                        .put("reportTicketList", getReportTicketArray())
                        .put(
                            "cashDishPrintOrder",
                            getIndexForList(uiState.cashDishPrintOrderList)
                        )
                        .put(
                            "cashMergeDishBehavior",
                            getIndexForList(uiState.cashMergeDishBehaviorList)
                        )
                }
                .build()
            ApiManger.INSTANCE.baseApiService.editCashStall(requestBody)
        }, {
            ToastManager.showToast("保存成功")
            callback.invoke()

        }, {}, true)
    }

    /**
     * Returns the index of the last checked item, or 0 when none is checked. For example, checks
     * [false, true, true] give 2. This is the same index form that getCashStallDetail applies when
     * loading.
     */
    private fun getIndexForList(cashDishPrintOrder: List<CashDishPrintOrder>): Int {
        var position = 0
        cashDishPrintOrder.forEachIndexed { index, s ->
            if (s.isCheck) {
                position = index
            }
        }
        return position
    }

    /**
     * Encodes order sources as 1/0 flags by position in orderSourceList, the format
     * getCashStallDetail reads back. For example, sources A, B, C with only B selected give [0, 1,
     * 0].
     */
    private fun getOrderTypeArray(): IntArray {
        val list: MutableList<Int> = mutableListOf()
        uiState.orderSourceList.forEachIndexed { _, bookingSourceBean ->
            if (uiState._orderSourceHashIds.value.contains(bookingSourceBean.typeValue)) {
                list.add(1)
            } else {
                list.add(0)
            }
        }
        return list.toIntArray()
    }

    /**
     * A slot carries the bill's typeValue when show is true and 0 otherwise, so hidden bills are
     * saved as 0 whatever their stored value.
     */
    private fun getTicketArray(): IntArray {
        val list = IntArray(uiState.printBillTypeLists.size)
        uiState.printBillTypeLists.forEachIndexed { index, billSettingBean ->
            list[index] = if (billSettingBean.show) billSettingBean.typeValue else 0
        }
        return list
    }

    /**
     * Uses the same 1/0 positional encoding as getOrderTypeArray, checked against reportTicketSet.
     */
    private fun getReportTicketArray(): IntArray {
        val list = IntArray(uiState.reportBillTypeLists.size)
        uiState.reportBillTypeLists.forEachIndexed { index, billSettingBean ->
            list[index] = if (uiState.reportTicketSet.contains(billSettingBean.typeValue)) 1 else 0
        }
        return list
    }

    /**
     * 设置档口ID
     */
    fun setStallId(printAreaViewModel: PrintAreaViewModel, stallId: String?) {
        // The id is stored even when null, which clears any earlier edit target. The detail is
        // fetched only for a non-null id.
        this.stallId = stallId
        this.stallId?.let {
            getCashStallDetail(printAreaViewModel, it)
        }
    }

    /**
     * @title 设置默认订单来源
     */
    fun setDefaultOrderSource() {
        // Selects every order source by its typeValue, replacing any earlier selection.
        uiState._orderSourceHashIds.value.clear()
        uiState._orderSourceHashIds.value.addAll(uiState.orderSourceList.map { it.typeValue })
    }

    /**
     * @title 判断订单来源是否全选
     */
    fun ifSelectAll(selectData: HashSet<Int>): Boolean {
        // Returns true when orderSourceList is empty. return@forEach moves on to the next item
        // rather than ending the loop, and the result stays false once any source is missing. The
        // result is also written to ifCheckAllOrderSource.
        var ifCheckAll = true
        uiState.orderSourceList.forEach {
            if (!selectData.contains(it.typeValue)) {
                ifCheckAll = false
                return@forEach
            }
        }

        uiState.ifCheckAllOrderSource.value = ifCheckAll
        return ifCheckAll
    }

    /**
     * @title 更新订单来源
     */
    fun updateOrderSourceList() {
        // Calls updateElement, passing a copy of each source whose show is true.
        uiState.orderSourceList.updateElement(
            { it.show },
            { it.copy() })
    }

    /**
     * @title 确定已选中的订单来源
     */
    fun confirmOrderSource(): String {
        // Joins the names of the selected sources in orderSourceList order, each followed by ";".
        // For example, selected A and B give "A;B;", and no selection gives an empty string.
        val sb = StringBuilder()
        for (item: BillType in uiState.orderSourceList) {
            if (uiState._orderSourceHashIds.value.contains(item.typeValue)) {
                sb.append(item.typeName + ";")
            }
        }
        return sb.toString()
    }
}
