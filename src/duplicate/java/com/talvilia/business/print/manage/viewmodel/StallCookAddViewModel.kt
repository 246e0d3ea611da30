/*
 * Sets up and saves a kitchen stall's print settings. When an id is given, it loads the stall's
 * saved detail and writes it into selection sets that live on the other view models it is passed:
 * the area chooser, the dish chooser and the two delivery dish choosers. After that it fetches
 * table and dish lists so those view models can rebuild their display names. Saving checks the
 * input, then builds one request body from this view model's UI state and those shared sets.
 * setStallId must run first when editing, because the "id" field is only sent once stallId is set.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.BillType
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager
import unnamed.updateElement

class StallCookAddViewModel : BaseViewModel<StallCookAddState, StallCookAddIntent, StallCookAddEvent>() {

    /**
     * The order of this list matters. Each entry's index is its position in the ktTicketList array
     * that is sent and read back. Its typeValue is the key stored in printTicketSet.
     */
    val printBillTypeLists = listOf(
        BillType(0, "制作单", 1, true),
        BillType(1, "退菜单", 2, true),
        BillType(2, "催菜单", 3, true),
        BillType(3, "起菜单", 4, true),
        BillType(4, "转菜单", 5, true),
        BillType(5, "转台单", 6, true),
        BillType(6, "传菜单", 7, false),
        BillType(7, "外卖后厨联", 8, true),
        BillType(8, "外卖催菜联", 9, false),
        BillType(9, "外卖退菜联", 10, false),
        BillType(10, "自提后厨联", 11, true),
    )

    /**
     * A null value means a new stall. It is only set through setStallId, and "id" is only put into
     * the save body when it is non-null.
     */
    private var stallId: String? = null

    /**
     * Holds the last detail loaded by getCookStallDetail. delStall does nothing until this has
     * been filled.
     */
    private val _stallDetailLiveData = mutableStateOf<StallDetailRsp?>(null)

    override fun initialState(): StallCookAddState = StallCookAddState()

    override suspend fun handleIntent(intent: StallCookAddIntent, state: StallCookAddState) {
    }

    /**
     * Replaces the area view model's table list. Then it recomputes the shown area name through
     * confirmPrintArea in both branches.
     */
    fun getRestaurantTableList(printAreaViewModel: PrintAreaViewModel) {
        request(requester = {
            ApiManger.INSTANCE.baseApiService.restaurantTableList()
        }, receiver = {
            printAreaViewModel.tableListLiveData = it.customTableInfos
            if (stallId.isNullOrEmpty()) {
                // A new stall with no stallId starts with every table number of every area
                // selected. When editing, the set already filled by getCookStallDetail is kept as
                // it is.
                printAreaViewModel.tableListLiveData.forEach { tableInfo ->
                    tableInfo.customTableInfoDetails.forEach {
                        printAreaViewModel._tableHashIds.add(it.tableNo)
                    }
                }
                printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
            } else {
                printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
            }
        }, error = {

        }, true)
    }

    /**
     * Deletes only when the loaded detail has preset exactly false. A preset of true or null shows
     * the "cannot delete" toast. If no detail is loaded, nothing happens at all, with no toast.
     */
    fun delStall(callback: () -> Unit) {
        _stallDetailLiveData.value?.let { stallDetail ->
            if (stallDetail.preset == false) {
                request(requester = {
                    ApiManger.INSTANCE.baseApiService.delStall(RequestBodyBuilder().put("id", stallDetail.id).build())
                }, receiver = {
                    ToastManager.showToast("删除成功")
                    callback()
                }, error = {

                }, true)
            } else {
                ToastManager.showToast("默认档口不能删除")
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure: name, then tables, then dishes. The
     * delivery dish sets are not checked and may be sent empty.
     */
    fun editCookStall(
        printAreaViewModel: PrintAreaViewModel,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        callback: () -> Unit
    ) {
        if (uiState.stallName.value.isEmpty()) {
            ToastManager.showToast("请输入档口名称")
            return
        }

        if (printAreaViewModel._tableHashIds.isEmpty()) {
            ToastManager.showToast("请选择打印区域")
            return
        }

        if (printDishChooseViewModel._dishHashIds.isEmpty()) {
            ToastManager.showToast("请选择打印菜品")
            return
        }

        request(requester = {
            val builder = RequestBodyBuilder()
                .apply {
                    stallId?.let {
                        put("id", it)
                    }
                    put("stallName", uiState.stallName.value)
                    // indexOfFirst returns -1 when nothing is checked. So the first option maps to
                    // 1, and the second option or no choice maps to 2. For example, a checked
                    // index of 0 gives 1, and -1 gives 2. The same mapping is used for the next
                    // two fields.
                    put("kitchenPrintType", if (uiState.printTypeList.indexOfFirst { it.isCheck } == 0) 1 else 2)
                    put("mealSetPrintType", if (uiState.mealSetPrintType.indexOfFirst { it.isCheck } == 0) 1 else 2)
                    put("kitchenSeparateType", if (uiState.separateTypeList.indexOfFirst { it.isCheck } == 0) 1 else 2)
                    put("tableNos", printAreaViewModel._tableHashIds.toTypedArray())
                    put("dishIdList", printDishChooseViewModel._dishHashIds.toTypedArray())
                    put("meituanDishIdList", meiTuanDishChooseVM._dishHashIds.toTypedArray())
                    put("elemeDishIdList", elmDishChooseVM._dishHashIds.toTypedArray())
                    put("ktTicketList", getTicketArray())
                }.build()
            ApiManger.INSTANCE.baseApiService.editKtStall(builder)
        }, receiver = {
            ToastManager.showToast("保存成功")
            callback()
        }, error = {

        }, true)
    }

    // One flag per bill type: 1 if selected for printing, otherwise 0
    fun getTicketArray(): IntArray {
        // For example, if printTicketSet holds typeValues 1 and 8, the result is
        // [1,0,0,0,0,0,0,1,0,0,0].
        return IntArray(printBillTypeLists.size) { if (uiState.printTicketSet.contains(printBillTypeLists[it].typeValue)) 1 else 0 }
    }

    /**
     * Always overwrites stallId, so passing null switches back to add mode. The detail is fetched
     * only for a non-null id.
     */
    fun setStallId(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String?,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel
    ) {
        this.stallId = stallId
        stallId?.let {
            getCookStallDetail(printAreaViewModel, it, printDishChooseViewModel, meiTuanDishChooseVM, elmDishChooseVM, )
        }
    }

    /**
     * Each shared selection set is cleared and refilled only when its field in the response is
     * non-null. A missing field keeps the current selection.
     */
    fun getCookStallDetail(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel
    ) {
        request(requester = {
            ApiManger.INSTANCE.baseApiService.stallDetail(
                RequestBodyBuilder().put("id", stallId).build()
            )
        }, receiver = {
            it.tableNos?.let {
                printAreaViewModel._tableHashIds.clear()
                printAreaViewModel._tableHashIds.addAll(it)
            }
            it.dishIdList?.let {
                printDishChooseViewModel._dishHashIds.clear()
                printDishChooseViewModel._dishHashIds.addAll(it)
            }
            it.meituanDishIdList?.let {
                meiTuanDishChooseVM._dishHashIds.clear()
                meiTuanDishChooseVM._dishHashIds.addAll(it)
            }
            it.elemeDishIdList?.let {
                elmDishChooseVM._dishHashIds.clear()
                elmDishChooseVM._dishHashIds.addAll(it)
            }
            it.ktTicketList?.let {
                uiState.printTicketSet.clear()
                // This is the reverse of getTicketArray. A position above zero selects that bill
                // type, and positions past the end of a shorter array are skipped. For example,
                // [1,0,1] selects typeValues 1 and 3.
                printBillTypeLists.forEachIndexed { index, billType ->
                    if (index < it.size && it[index] > 0) {
                        uiState.printTicketSet.add(billType.typeValue)
                    }
                }
            }
            _stallDetailLiveData.value = it
            initUiData(it)
            getRestaurantTableList(printAreaViewModel)
            getDishList(printDishChooseViewModel)
            getWaimaiDishList(meiTuanDishChooseVM, elmDishChooseVM)
        }, error = {

        }, true)
    }

    /**
     * Any option value other than 1 or 2 leaves that part of the UI state unchanged.
     */
    private fun initUiData(stallDetailRsp: StallDetailRsp) {
        uiState.stallName.value = stallDetailRsp.stallName
        when (stallDetailRsp.kitchenPrintType) {
            1 -> {
                uiState.isAllOrderPrint.value = true
                // Unchecks whatever is checked, then checks the entry equal to the first one,
                // which makes option 0 the only selection. For type 2 only the flag changes, and
                // printTypeList keeps its current selection.
                updateElement(uiState.printTypeList, { it.isCheck }, { it.copy(isCheck = false) })
                updateElement(uiState.printTypeList, { it == uiState.printTypeList[0] }, { it.copy(isCheck = true) })
            }

            2 -> {
                uiState.isAllOrderPrint.value = false
            }
        }

        when (stallDetailRsp.mealSetPrintType) {
            // For type 1 the existing selection is kept as it is. For type 2 the second option
            // becomes the only checked one. The separate-type block below works the same way.
            1 -> { }
            2 -> {
                updateElement(uiState.mealSetPrintType, { it.isCheck }, { it.copy(isCheck = false) })
                updateElement(uiState.mealSetPrintType, { it == uiState.mealSetPrintType[1] }, { it.copy(isCheck = true) })
            }
        }

        when (stallDetailRsp.kitchenSeparateType) {
            1 -> { }
            2 -> {
                updateElement(uiState.separateTypeList, { it.isCheck }, { it.copy(isCheck = false) })
                updateElement(uiState.separateTypeList, { it == uiState.separateTypeList[1] }, { it.copy(isCheck = true) })
            }
        }
    }

    /**
     * Gives the dish list to the chooser and then rebuilds its shown selection name from the set
     * it already holds.
     */
    fun getDishList(printDishChooseViewModel: PrintDishChooseViewModel) {
        request(requester = {
            ApiManger.INSTANCE.baseApiService.dishList()
        }, receiver = {
            printDishChooseViewModel.dishListLiveData = it.dishList
            printDishChooseViewModel.uiState.dishSelectName.value = printDishChooseViewModel.confirmDishList()
        }, error = {

        }, true)
    }

    /**
     * The type goes into the request body and also decides which chooser gets the response. A type
     * matching neither constant updates nothing.
     */
    private fun getWaimaiDishList(type: Int, meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel, elmDishChooseVM: PrintWaiMaiDishChooseViewModel) {
        request(requester = {
            ApiManger.INSTANCE.baseApiService.waimaiDishList(
                RequestBodyBuilder().put("type", type).build()
            )
        }, receiver = {
            when (type) {
                WAIMAI_TYPE_MEITUAN -> {
                    meiTuanDishChooseVM.dishListLiveData = it.dishList
                    meiTuanDishChooseVM.uiState.dishSelectName.value = meiTuanDishChooseVM.confirmDishList()
                }

                WAIMAI_TYPE_ELEME -> {
                    elmDishChooseVM.dishListLiveData = it.dishList
                    elmDishChooseVM.uiState.dishSelectName.value = elmDishChooseVM.confirmDishList()
                }
            }

        }, error = {

        }, true)
    }

    /**
     * Two separate requests are made, and each one updates only its own chooser, whichever
     * finishes first.
     */
    fun getWaimaiDishList(meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel, elmDishChooseVM: PrintWaiMaiDishChooseViewModel) {
        getWaimaiDishList(WAIMAI_TYPE_MEITUAN, meiTuanDishChooseVM, elmDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_ELEME, meiTuanDishChooseVM, elmDishChooseVM)
    }

    companion object {
        /**
         * These values are sent as "type" and are also the keys used to route each response.
         */
        private const val WAIMAI_TYPE_MEITUAN = 1
        private const val WAIMAI_TYPE_ELEME = 2
    }
}
