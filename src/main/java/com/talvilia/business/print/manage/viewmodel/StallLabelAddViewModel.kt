/*
 * Backs a screen that creates, edits or deletes a label stall, holding the stall id and the loaded
 * stall detail while writing selections and option lists straight into the area, dish and waimai
 * chooser view models passed to it. When an id is given, setStallId leads to getTagStallDetail,
 * which first restores every chooser's selected ids and only then fetches the table and dish
 * lists, so each confirm summary is built against the restored picks. editTagStall checks the
 * name, area and dish picks before sending them all in one body. delStall only works once a detail
 * has been loaded.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.model.bean.print.BillType
import com.talvilia.business.base.data.model.bean.print.StallDetailRsp
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.views.toast.ToastManager

class StallLabelAddViewModel : BaseViewModel<StallLabelAddState, StallLabelAddIntent, StallLabelAddEvent>() {

    companion object {
        private const val WAIMAI_TYPE_MEITUAN = 1
        private const val WAIMAI_TYPE_ELEME = 2
        private const val WAIMAI_TYPE_JD = 12
    }
    /**
     * Entry order matters: getTicketArray and getTagStallDetail map the ticket flags to these
     * entries by position.
     */
    val printBillTypeLists: List<BillType> = arrayListOf(
        BillType(0, "标签制作", 1, true),
        BillType(1, "外卖标签", 2, true)

    )

    /**
     * Stays null for a new stall, which makes getRestaurantTableList preselect every table and
     * keeps "id" out of the body sent by editTagStall.
     */
    private var stallId: String? = null
    /**
     * Set only by a successful getTagStallDetail, so delStall silently returns while this is still
     * null.
     */
    private var _stallDetailLiveData = mutableStateOf<StallDetailRsp?>(null)
    override fun initialState(): StallLabelAddState {
        return StallLabelAddState(
        )
    }

    override suspend fun handleIntent(intent: StallLabelAddIntent, state: StallLabelAddState) {
    }

    fun getRestaurantTableList(printAreaViewModel: PrintAreaViewModel) {
        request({
            // This zero-argument call is a different function from the enclosing one-argument
            // method, so it does not recurse.
            getRestaurantTableList()
        }, {
            printAreaViewModel.tableListLiveData = it.customTableInfos
            // Without a stall id (new stall) every table is preselected
            if (stallId.isNullOrEmpty()) {
                printAreaViewModel.tableListLiveData.forEach { tableInfo ->
                    tableInfo.customTableInfoDetails.forEach { tableInfoDetail ->
                        printAreaViewModel._tableHashIds.add(tableInfoDetail.tableNo)
                    }
                }
                // Runs after the preselection loop so the summary counts every table just added.
                printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()

            } else {
                // In edit mode the ids were already restored by getTagStallDetail before this list
                // was fetched, so the summary reflects the saved stall.
                printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
            }
        }, {}, true)
    }

    fun delStall(callback: () -> Unit) {
        val stallDetail = _stallDetailLiveData.value ?: return
        // A preset of null counts as not deletable, the same as true; only an explicit false lets
        // the delete request go out.
        if (stallDetail.preset != false) {
            ToastManager.showToast("默认档口不能删除")

            return
        }
        request({
            delStall(stallDetail)
        }, {
            ToastManager.showToast("删除成功")
            // Runs only after a successful delete, so the caller can close or refresh the screen.
            callback()
        }, {}, true)
    }

    fun editTagStall(
        printAreaViewModel: PrintAreaViewModel,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elemePtDishChooseVM: ElemePtDishSelectViewModel? = null,
        callback: () -> Unit
    ) {
        // Checks run in this order and stop at the first failure, each showing its own toast; the
        // waimai dish sets are never checked and may be sent empty.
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
        request({
            val requestBody = RequestBodyBuilder().apply {
                // The "id" key is added only when a stall id is set, so a new stall is sent
                // without one.
                stallId?.let {
                    put("id", it)
                }
                put("stallName", uiState.stallName.value)
                put("tableNos", printAreaViewModel._tableHashIds.toTypedArray())
                put("dishIdList", printDishChooseViewModel._dishHashIds.toTypedArray())
                put("tagTicketList", getTicketArray())
                put("meituanDishIdList", meiTuanDishChooseVM._dishHashIds.toTypedArray())
                put("elemeDishIdList", elmDishChooseVM._dishHashIds.toTypedArray())
                put("jdDishIdList", jdDishChooseVM._dishHashIds.toTypedArray())
                // With no eleme-pt chooser the "elemePtDishIdList" key is left out entirely rather
                // than sent empty.
                elemePtDishChooseVM?.let { put("elemePtDishIdList", it._dishHashIds.toTypedArray()) }
            }.build()
            ApiManger.INSTANCE.baseApiService.editTagStall(requestBody)
        }, {
            ToastManager.showToast("保存成功")
            callback()
        }, {}, true)
    }

    /**
     * Builds one flag per bill type by position: 1 if its typeValue is in printTicketSet, else 0.
     * With two types and only the second one's typeValue selected, the result is [0, 1].
     */
    fun getTicketArray(): IntArray {
        val ticketArray = IntArray(printBillTypeLists.size)
        for (i in printBillTypeLists.indices) {
            if (uiState.printTicketSet.contains(printBillTypeLists[i].typeValue)) ticketArray[i] = 1 else ticketArray[i] = 0
        }
        return ticketArray
    }

    fun setStallId(printAreaViewModel: PrintAreaViewModel, stallId: String?, printDishChooseViewModel: PrintDishChooseViewModel, meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel, elmDishChooseVM: PrintWaiMaiDishChooseViewModel, jdDishChooseVM: PrintWaiMaiDishChooseViewModel, elemePtDishChooseVM: ElemePtDishSelectViewModel? = null) {
        // The id is stored before the detail request starts, so later table loads take the edit
        // branch even if the detail has not arrived yet.
        this.stallId = stallId
        this.stallId?.let {
            getTagStallDetail(printAreaViewModel, it, printDishChooseViewModel, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM, elemePtDishChooseVM)
        }
    }

    /**
     * Each list in the response replaces the matching chooser's selection (clear then addAll); a
     * null list leaves that chooser's current selection as it was.
     */
    fun getTagStallDetail(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elemePtDishChooseVM: ElemePtDishSelectViewModel? = null
    ) {
        request({
            getTagStallDetail(stallId)
        }, {
            it.tableNos?.let { tableNos ->
                printAreaViewModel._tableHashIds.clear()
                printAreaViewModel._tableHashIds.addAll(tableNos)
            }

            it.dishIdList?.let { dishIdList ->
                printDishChooseViewModel._dishHashIds.clear()
                printDishChooseViewModel._dishHashIds.addAll(dishIdList)
            }

            it.tagTicketList?.let { ticketList ->
                uiState.printTicketSet.clear()
                printBillTypeLists.forEachIndexed { index, billType ->
                    if (index < ticketList.size && ticketList[index] > 0) {
                        uiState.printTicketSet.add(billType.typeValue)
                    }
                }
            }
            it.meituanDishIdList?.let { dishIdList ->
                meiTuanDishChooseVM._dishHashIds.clear()
                meiTuanDishChooseVM._dishHashIds.addAll(dishIdList)
            }

            it.elemeDishIdList?.let { dishIdList ->
                elmDishChooseVM._dishHashIds.clear()
                elmDishChooseVM._dishHashIds.addAll(dishIdList)

            }
            it.jdDishIdList?.let { dishIdList ->
                jdDishChooseVM._dishHashIds.clear()
                jdDishChooseVM._dishHashIds.addAll(dishIdList)
            }
            // When no eleme-pt chooser was passed, the safe calls make this block do nothing, and
            // the ids from the server are dropped.
            it.elemePtDishIdList?.let { dishIdList ->
                elemePtDishChooseVM?._dishHashIds?.clear()
                elemePtDishChooseVM?._dishHashIds?.addAll(dishIdList)
            }
            // Stored before the follow-up loads so delStall can act as soon as the detail is in.
            this._stallDetailLiveData.value = it

            initUiData(it)
            // These loads start only after every selection above is restored, so each confirm
            // summary is computed from the saved ids and not from an empty set.
            getRestaurantTableList(printAreaViewModel)
            getDishList(printDishChooseViewModel)
            getWaimaiDishList(meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM, elemePtDishChooseVM)
        }, {}, true)
    }

    private fun initUiData(stallDetail: StallDetailRsp) {
        uiState.stallName.value = stallDetail.stallName
    }

    fun getDishList(

        printDishChooseViewModel: PrintDishChooseViewModel,
    ) {
        request({
            getDishList()
        }, {
            printDishChooseViewModel.dishListLiveData = it.dishList
            printDishChooseViewModel.uiState.dishSelectName.value = printDishChooseViewModel.confirmDishList()

        }, {}, true)
    }

    private fun getElemePtDishList(
        elemePtDishChooseVM: ElemePtDishSelectViewModel,
    ) {
        request({
            getElemePtDishList()
        }, {
            elemePtDishChooseVM.dishListLiveData = it.ptDishList
            elemePtDishChooseVM.uiState.dishSelectName.value = elemePtDishChooseVM.confirmDishList()

        }, {}, true)
    }

    /**
     * The type both picks the request and decides which chooser gets the result; a type outside
     * the three constants fetches data but assigns it nowhere.
     */
    private fun getWaimaiDishList(
        type: Int,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        request({
            getWaimaiDishList(type)
        }, {
            when (type) {
                WAIMAI_TYPE_MEITUAN -> {
                    meiTuanDishChooseVM.dishListLiveData = it.dishList
                    meiTuanDishChooseVM.uiState.dishSelectName.value = meiTuanDishChooseVM.confirmDishList()
                }

                WAIMAI_TYPE_ELEME -> {
                    elmDishChooseVM.dishListLiveData = it.dishList
                    elmDishChooseVM.uiState.dishSelectName.value = elmDishChooseVM.confirmDishList()
                }

                WAIMAI_TYPE_JD -> {
                    jdDishChooseVM.dishListLiveData = it.dishList
                    jdDishChooseVM.uiState.dishSelectName.value = jdDishChooseVM.confirmDishList()
                }
            }

        }, {}, true)
    }

    fun getWaimaiDishList(
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elemePtDishChooseVM: ElemePtDishSelectViewModel? = null
    ) {
        // Sends three separate requests that may finish in any order; each one updates only its
        // own chooser, so they never overwrite each other.
        getWaimaiDishList(WAIMAI_TYPE_MEITUAN, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_ELEME, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_JD, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
        // The eleme-pt list is loaded only when its chooser exists, matching how editTagStall and
        // getTagStallDetail treat it.
        elemePtDishChooseVM?.let { getElemePtDishList(it) }
    }

}
