/*
 * Backs a screen that creates or edits a label stall and its print selections. setStallId records
 * the stall id and, when it is non-null, loads the stall detail. That detail is copied into the
 * selection sets owned by the passed-in area, dish and three per-type dish view models, and then
 * the table and dish lists are fetched so each summary is recomputed against those selections.
 * editTagStall validates the name, tables and dishes, then posts every selection plus ticketArray
 * in one body. delStall works only after a detail has been loaded.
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
    override fun initialState() = StallLabelAddState()

    companion object {
        // These values are sent as the type argument to getWaimaiDishList, and the private
        // overload also matches on them to pick which of the three view models receives the
        // returned list.
        private const val WAIMAI_TYPE_MEITUAN = 1
        private const val WAIMAI_TYPE_ELEME = 2
        private const val WAIMAI_TYPE_JD = 12
    }

    override suspend fun handleIntent(intent: StallLabelAddIntent, state: StallLabelAddState) {

    }

    /**
     * ticketArray and the tagTicketList parsing in getTagStallDetail both index by position in
     * this list, and printTicketSet stores each entry's typeValue. Reordering the entries changes
     * which flag position maps to which bill type.
     */
    val printBillTypeLists: List<BillType> = arrayListOf<BillType>().apply {
        add(BillType(0, "标签制作", 1, true))
        add(BillType(1, "外卖标签", 2, true))
    }

    /**
     * A null id makes editTagStall leave out the id field. A null or empty id makes
     * getRestaurantTableList preselect every table.
     */
    private var stallId: String? = null
    /**
     * This stays null until getTagStallDetail succeeds, so delStall returns without doing anything
     * before a detail is loaded.
     */
    private val _stallDetailLiveData = mutableStateOf<StallDetailRsp?>(null)

    /**
     * Replaces the table list and recomputes stallRegionalName from the current _tableHashIds.
     * When getTagStallDetail calls it, the saved table numbers are already in the set, so the
     * summary reflects them.
     */
    fun getRestaurantTableList(printAreaViewModel: PrintAreaViewModel) {
        request(block = { ApiManger.INSTANCE.baseApiService.getRestaurantTableList() }, resultState = {
            printAreaViewModel.tableListLiveData = it.customTableInfos
            if (stallId.isNullOrEmpty()) {
                // New stall: every table is selected by default
                for (areaBean in printAreaViewModel.tableListLiveData) {
                    for (table in areaBean.customTableInfoDetails) {
                        printAreaViewModel._tableHashIds.add(table.tableNo)
                    }
                }
                printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
            } else {
                printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
            }
        }, onErrorBlock = {

        }, showErrorToast = true)
    }

    /**
     * For example, a detail with preset false sends delTagStall(detail.id) and calls callback only
     * on success. With preset true or null, the comparison with false fails, so a toast is shown
     * and nothing is sent.
     */
    fun delStall(callback: () -> Unit) {
        val detail = _stallDetailLiveData.value ?: return
        if (detail.preset == false) {
            request(block = { ApiManger.INSTANCE.baseApiService.delTagStall(detail.id) }, resultState = {
                ToastManager.showToast("删除成功")
                callback()
            }, onErrorBlock = {

            }, showErrorToast = true)
        } else {
            ToastManager.showToast("默认档口不能删除")
        }
    }

    fun editTagStall(
        printAreaViewModel: PrintAreaViewModel,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        callback: () -> Unit
    ) {
        // The checks run in this order and stop at the first failure, so only one toast is shown.
        // The three per-type dish sets are not checked and may be sent empty.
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
        request(block = {
            val builder = RequestBodyBuilder()
            stallId?.let { builder.put("id", it) }
            builder.put("stallName", uiState.stallName.value)
                .put("tableNos", printAreaViewModel._tableHashIds.toTypedArray())
                .put("dishIdList", printDishChooseViewModel._dishHashIds.toTypedArray())
                .put("tagTicketList", ticketArray)
                .put("meituanDishIdList",meiTuanDishChooseVM._dishHashIds.toTypedArray())
                .put("elemeDishIdList",elmDishChooseVM._dishHashIds.toTypedArray())
                .put("jdDishIdList",jdDishChooseVM._dishHashIds.toTypedArray())
            val body = builder.build()
            ApiManger.INSTANCE.baseApiService.editTagStall(body)
        }, resultState = {
            ToastManager.showToast("保存成功")
            callback()
        }, onErrorBlock = {

        }, showErrorToast = true)
    }

    // 1 for each bill type that is selected, 0 otherwise, in list order
    val ticketArray: IntArray
        get() {
            // For example, with the two entries and printTicketSet holding only the second entry's
            // typeValue, the result is [0, 1].
            val list = IntArray(printBillTypeLists.size)
            for ((index, printBillType) in printBillTypeLists.withIndex()) {
                if (uiState.printTicketSet.contains(printBillType.typeValue)) {
                    list[index] = 1
                } else {
                    list[index] = 0
                }
            }
            return list
        }

    fun setStallId(printAreaViewModel: PrintAreaViewModel,stallId: String?, printDishChooseViewModel: PrintDishChooseViewModel,
                   meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
                   elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
                   jdDishChooseVM: PrintWaiMaiDishChooseViewModel) {
        // The id is stored before loading. A null id loads nothing and leaves the child view
        // models' selections as they are.
        this.stallId = stallId
        this.stallId?.let { getTagStallDetail(printAreaViewModel, it, printDishChooseViewModel,meiTuanDishChooseVM,elmDishChooseVM,jdDishChooseVM) }
    }

    fun getTagStallDetail(
        printAreaViewModel: PrintAreaViewModel, stallId: String, printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel
    ) {
        // Selections are copied into the sets before the three list fetches are started, so each
        // fetch callback computes its summary from the stall's saved choices.
        request(block = { ApiManger.INSTANCE.baseApiService.getTagStallDetail(stallId) }, resultState = {
            it.tableNos?.let {
                // Each response list replaces its matching set only when the list is non-null. A
                // null field keeps whatever selection the set already held.
                printAreaViewModel._tableHashIds.clear()
                printAreaViewModel._tableHashIds.addAll(it)
            }
            it.dishIdList?.let {
                printDishChooseViewModel._dishHashIds.clear()
                printDishChooseViewModel._dishHashIds.addAll(it)
            }
            it.tagTicketList?.let {
                uiState.printTicketSet.clear()
                for ((index, printBillType) in printBillTypeLists.withIndex()) {
                    // Position i of tagTicketList maps to printBillTypeLists[i], and any value
                    // above 0 counts as selected. For example, [0, 3] selects only the second
                    // type, and [1] selects only the first. Extra entries are ignored.
                    if (index < it.size && it[index] > 0) {
                        uiState.printTicketSet.add(printBillType.typeValue)
                    }
                }
            }
            it.meituanDishIdList?.let {
                meiTuanDishChooseVM._dishHashIds.clear()
                meiTuanDishChooseVM._dishHashIds.addAll(it)
            }
            it.elemeDishIdList?.let {
                elmDishChooseVM._dishHashIds.clear()
                elmDishChooseVM._dishHashIds.addAll(it)
            }
            it.jdDishIdList?.let {
                jdDishChooseVM._dishHashIds.clear()
                jdDishChooseVM._dishHashIds.addAll(it)
            }
            _stallDetailLiveData.value = it
            initUiData(it)
            getRestaurantTableList(printAreaViewModel)
            getDishList(printDishChooseViewModel)
            getWaimaiDishList(meiTuanDishChooseVM,elmDishChooseVM,jdDishChooseVM)
        }, onErrorBlock = {

        }, showErrorToast = true)
    }

    /**
     * Only the name is copied here; the ticket selection is restored directly in
     * getTagStallDetail.
     */
    private fun initUiData(detailRsp: StallDetailRsp) {
        uiState.stallName.value = (detailRsp.stallName)
    }

    /**
     * Replaces the dish list and recomputes dishSelectName from the current _dishHashIds, so any
     * selection restored earlier appears in the summary.
     */
    fun getDishList(printDishChooseViewModel: PrintDishChooseViewModel) {
        request(block = { ApiManger.INSTANCE.baseApiService.getDishList() }, resultState = {
            printDishChooseViewModel.dishListLiveData = it.dishList
            printDishChooseViewModel.uiState.dishSelectName.value = (printDishChooseViewModel.confirmDishList())
        }, onErrorBlock = {

        }, showErrorToast = true)
    }

    /**
     * All three view models are passed so the when can route the response by waimaiType. A value
     * other than the three constants is still requested, but its result is dropped.
     */
    private fun getWaimaiDishList(waimaiType: Int, meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
                                  elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
                                  jdDishChooseVM: PrintWaiMaiDishChooseViewModel){
        request(block = { ApiManger.INSTANCE.baseApiService.getWaimaiDishList(waimaiType) }, resultState = {
            when (waimaiType) {
                WAIMAI_TYPE_MEITUAN -> {
                    meiTuanDishChooseVM.dishListLiveData = it.dishList
                    meiTuanDishChooseVM.uiState.dishSelectName.value = (meiTuanDishChooseVM.confirmDishList())
                }
                WAIMAI_TYPE_ELEME -> {
                    elmDishChooseVM.dishListLiveData = it.dishList
                    elmDishChooseVM.uiState.dishSelectName.value = (elmDishChooseVM.confirmDishList())
                }
                WAIMAI_TYPE_JD -> {
                    jdDishChooseVM.dishListLiveData = it.dishList
                    jdDishChooseVM.uiState.dishSelectName.value = (jdDishChooseVM.confirmDishList())
                }
            }
        }, onErrorBlock = {

        }, showErrorToast = true)
    }

    /**
     * Starts one request per constant, and each request updates only the view model matching its
     * type.
     */
    fun getWaimaiDishList(meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
                          elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
                          jdDishChooseVM: PrintWaiMaiDishChooseViewModel){
        getWaimaiDishList(WAIMAI_TYPE_MEITUAN,meiTuanDishChooseVM,elmDishChooseVM,jdDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_ELEME,meiTuanDishChooseVM,elmDishChooseVM,jdDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_JD,meiTuanDishChooseVM,elmDishChooseVM,jdDishChooseVM)
    }
}
