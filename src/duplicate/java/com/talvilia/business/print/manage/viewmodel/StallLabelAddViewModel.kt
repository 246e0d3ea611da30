/*
 * Backs a screen that creates or edits a print stall: it checks the stall name, chosen tables and
 * chosen dishes, then sends them, with ticket flags and two delivery dish-id lists, to
 * editTagStall. Given an existing stall id, setStallId loads the stall detail and restores the
 * selections into the shared area, dish and two delivery view models. Only after that does it
 * request the table and dish lists, so their summary texts show the restored picks. Those view
 * models are passed into each call, not kept, and their id sets are read and written directly.
 * Deletion depends on the detail stored by that load.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.BillType
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager

class StallLabelAddViewModel :
    BaseViewModel<StallLabelAddState, StallLabelAddIntent, StallLabelAddEvent>() {

    /**
     * Null or empty means a new stall; it decides whether an id goes into the save body and
     * whether all tables are preselected.
     */
    private var stallId: String? = null
    /**
     * The position of each entry fixes its slot in ticketArray and in the tagTicketList read back
     * from the server, so reordering or adding entries changes the meaning of those arrays.
     */
    val printBillTypeLists: List<BillType> = mutableListOf<BillType>().apply {
        add(BillType(0, "标签制作", 1, true))
        add(BillType(1, "外卖标签", 2, true))
    }

    /**
     * Set only when getTagStallDetail succeeds; until then delStall does nothing.
     */
    private var _stallDetailLiveData = mutableStateOf<StallDetailRsp?>(null)

    override fun initialState(): StallLabelAddState {
        return StallLabelAddState()
    }

    override suspend fun handleIntent(intent: StallLabelAddIntent, state: StallLabelAddState) {

    }

    /**
     * Both branches refresh the area summary text from confirmPrintArea; for a new stall every
     * table number of every group is added to the selection first.
     */
    fun getRestaurantTableList(printAreaViewModel: PrintAreaViewModel) {
        request(onRequest = {
            ApiManger.INSTANCE.baseApiService.getRestaurantTableList()
        },
            onSuccess = {
                printAreaViewModel.tableListLiveData = it.customTableInfos
                //新建档口时默认选中全部桌台
                if (stallId.isNullOrEmpty()) {
                    // The set ignores duplicates, so a table number repeated across groups is
                    // stored once.
                    printAreaViewModel.tableListLiveData.forEach {
                        it.customTableInfoDetails.forEach {
                            printAreaViewModel._tableHashIds.add(it.tableNo)
                        }
                    }
                    printAreaViewModel.uiState.stallRegionalName.value =
                        printAreaViewModel.confirmPrintArea()
                } else {
                    printAreaViewModel.uiState.stallRegionalName.value =
                        printAreaViewModel.confirmPrintArea()
                }
            }, onError = {})
    }


    /**
     * Runs callback only after the server confirms the delete.
     */
    fun delStall(callback: () -> Unit) {
        // A new stall, or one whose detail has not loaded yet, returns silently here.
        val stallDetail = _stallDetailLiveData.value ?: return
        // A missing preset flag counts as preset, so the stall can only be deleted when the server
        // sends preset as false.
        if (stallDetail.preset ?: true) {
            ToastManager.showToast("默认档口不能删除")
            return
        }

        request(onRequest = {
            val body = RequestBodyBuilder().put("id", stallDetail.id).build()
            ApiManger.INSTANCE.baseApiService.delStall(body)
        }, onSuccess = {
            ToastManager.showToast("删除成功")
            callback()
        }, onError = {})
    }

    /**
     * Checks run in this order and stop at the first failure with a toast, so no request is sent
     * for invalid input; the delivery dish lists and ticket types may be empty.
     */
    fun editTagStall(
        printAreaViewModel: PrintAreaViewModel,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        callback: () -> Unit,
    ) {

        if (uiState.stallName.value.isEmpty()) {
            ToastManager.showToast("请输入档口名称")
            return
        }
        // Checks the area view model's set directly, which for a new stall is filled with every
        // table once the table list loads.
        if (printAreaViewModel._tableHashIds.isEmpty()) {
            ToastManager.showToast("请选择打印区域")
            return
        }
        if (printDishChooseViewModel._dishHashIds.isEmpty()) {
            ToastManager.showToast("请选择打印菜品")
            return
        }
        request(onRequest = {
            val body = RequestBodyBuilder().apply {
                // Without an id the server receives no stall id in the body.
                stallId?.let { put("id", it) }
                put("stallName", uiState.stallName.value)
                put("tableNos", printAreaViewModel._tableHashIds.toArray())
                put("dishIdList", printDishChooseViewModel._dishHashIds.toArray())
                put("tagTicketList", ticketArray)
                put("meituanDishIdList", meiTuanDishChooseVM._dishHashIds.toArray())
                put("elemeDishIdList", elmDishChooseVM._dishHashIds.toArray())
            }.build()
            ApiManger.INSTANCE.baseApiService.editTagStall(body)
        }, onSuccess = {
            ToastManager.showToast("保存成功")
            callback.invoke()
        }, onError = {})
    }

    /**
     * Rebuilt on each read from the current printTicketSet; for example, if only the second
     * entry's typeValue is in the set, the result is [0, 1].
     */
    val ticketArray: IntArray
        get() {
            val array = IntArray(printBillTypeLists.size)
            printBillTypeLists.forEachIndexed { index, billType ->
                if (uiState.printTicketSet.contains(billType.typeValue)) {
                    array[index] = 1
                } else {
                    array[index] = 0
                }
            }
            return array
        }

    /**
     * A null id stores nothing further and loads nothing, leaving the screen in create mode.
     */
    fun setStallId(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String?,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        this.stallId = stallId
        this.stallId?.let {
            getTagStallDetail(
                printAreaViewModel,
                it,
                printDishChooseViewModel,
                meiTuanDishChooseVM,
                elmDishChooseVM,
            )
        }
    }

    /**
     * Each id list in the response replaces the matching selection set only when present; a null
     * list leaves that set as it was.
     */
    fun getTagStallDetail(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        request(onRequest = {
            val body = RequestBodyBuilder().apply {
                put("stallId", stallId)
            }.build()
            ApiManger.INSTANCE.baseApiService.getTagStallDetail(body)
        }, onSuccess = {
            it.tableNos?.let { array ->
                printAreaViewModel._tableHashIds.clear()
                // Cleared before adding so that earlier picks don't merge with the saved ones.
                printAreaViewModel._tableHashIds.addAll(array)
            }
            it.dishIdList?.let { array ->
                printDishChooseViewModel._dishHashIds.clear()
                printDishChooseViewModel._dishHashIds.addAll(array)
            }

            it.tagTicketList?.let { array ->
                uiState.printTicketSet.clear()
                // Reverses ticketArray: [1, 0] adds only the first entry's typeValue, and a
                // shorter array simply leaves the missing positions unselected.
                printBillTypeLists.forEachIndexed { index, billType ->
                    if (index < array.size && array[index] > 0) {
                        uiState.printTicketSet.add(billType.typeValue)
                    }
                }
            }
            it.meituanDishIdList?.let { array ->
                meiTuanDishChooseVM._dishHashIds.clear()
                meiTuanDishChooseVM._dishHashIds.addAll(array)
            }
            it.elemeDishIdList?.let { array ->
                elmDishChooseVM._dishHashIds.clear()
                elmDishChooseVM._dishHashIds.addAll(array)
            }
            _stallDetailLiveData.value = it
            initUiData(it)
            //初始化数据
            //打印区域
            getRestaurantTableList(printAreaViewModel)
            //菜品
            getDishList(printDishChooseViewModel)
            //外卖菜品
            getWaimaiDishList(meiTuanDishChooseVM, elmDishChooseVM)
        }, onError = {})

    }

    /**
     * Only the stall name is copied into the UI state; the selections are restored by the caller.
     */
    private fun initUiData(detail: StallDetailRsp) {
        uiState.stallName.value = detail.stallName
    }


    /**
     * Replaces the dish list and recomputes the summary text from the dish view model's current
     * selection.
     */
    fun getDishList(printDishChooseViewModel: PrintDishChooseViewModel) {
        request(onRequest = {
            ApiManger.INSTANCE.baseApiService.getDishList()
        },
            onSuccess = {
                printDishChooseViewModel.dishListLiveData = it.dishList as ArrayList
                printDishChooseViewModel.uiState.dishSelectName.value =
                    printDishChooseViewModel.confirmDishList()
            }, onError = {})
    }

    /**
     * The type value goes to the server as bizType and, in the response, picks which view model
     * gets the list; any other value loads data and discards it.
     */
    private fun getWaimaiDishList(
        type: Int,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        request(onRequest = {
            val body = RequestBodyBuilder().apply {
                put("bizType", type)
            }.build()
            ApiManger.INSTANCE.baseApiService.getWaimaiDishList(body)
        }, onSuccess = {
            when (type) {
                // The dish list and its summary text go only to the view model for this type.
                WAIMAI_TYPE_MEITUAN -> {
                    meiTuanDishChooseVM.dishListLiveData = it.dishList as ArrayList
                    meiTuanDishChooseVM.uiState.dishSelectName.value =
                        meiTuanDishChooseVM.confirmDishList()
                }

                WAIMAI_TYPE_ELEME -> {
                    elmDishChooseVM.dishListLiveData = it.dishList as ArrayList
                    elmDishChooseVM.uiState.dishSelectName.value =
                        elmDishChooseVM.confirmDishList()
                }

                else -> {

                }
            }
        }, onError = {})
    }

    /**
     * Sends two separate requests whose responses may arrive in either order; each one updates
     * only its own view model.
     */
    fun getWaimaiDishList(
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        getWaimaiDishList(WAIMAI_TYPE_MEITUAN, meiTuanDishChooseVM, elmDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_ELEME, meiTuanDishChooseVM, elmDishChooseVM)
    }

    /**
     * These values are sent as bizType and also pick which view model receives each response.
     */
    companion object {
        private const val WAIMAI_TYPE_MEITUAN = 1
        private const val WAIMAI_TYPE_ELEME = 2
    }
}
