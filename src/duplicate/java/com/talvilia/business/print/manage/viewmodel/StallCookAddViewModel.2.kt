/*
 * Drives the screen that creates or edits a kitchen print stall, here called a stall, and gets its
 * data from request calls on the base view model. It works with the print area and dish choosers,
 * which are shared view models that own the selected table numbers and dish ids. For an existing
 * stall, setStallId loads the detail and restores those selections and the form state. It then
 * fetches the table and dish lists, so the choosers build their summaries from ids that are
 * already restored. editCookStall checks the selections and sends them all in one edit request,
 * which delStall can remove.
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

class StallCookAddViewModel :
    BaseViewModel<StallCookAddState, StallCookAddIntent, StallCookAddEvent>() {

    override fun initialState(): StallCookAddState {
        return StallCookAddState()
    }

    /**
     * Intents are ignored, and all work goes through the public methods below.
     */
    override suspend fun handleIntent(intent: StallCookAddIntent, state: StallCookAddState) {
    }

    /**
     * 查询可用区域
     */
    fun getRestaurantTableList(printAreaViewModel: PrintAreaViewModel) {
        request(
            {
                restaurantTableListRequest()
            },
            { rsp ->
                printAreaViewModel.tableListLiveData = rsp.customTableInfos
                // A blank id means a new stall, so every table of every area starts selected; when
                // editing, the ids restored by getCookStallDetail are kept, and only the summary
                // text is refreshed.
                if (stallId.isNullOrEmpty()) {
                    printAreaViewModel.tableListLiveData.forEach { custom ->
                        custom.customTableInfoDetails.forEach { detail ->
                            printAreaViewModel._tableHashIds.add(detail.tableNo)
                        }
                    }
                    printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
                } else {
                    printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
                }
            }, {},
            true
        )
    }

    /**
     * The position in this list is the wire format: getTicketArray writes flag i for entry i, and
     * getCookStallDetail reads flag i back into entry i, so reordering or inserting entries shifts
     * every saved ticket setting.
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
     * Null while creating a new stall; setStallId sets it, and editCookStall sends it as "id" only
     * when it is present.
     */
    private var stallId: String? = null

    fun delStall(callback: () -> Unit) {
        _stallDetailLiveData.value?.let {
            // A preset flag that is missing counts as preset, so only a detail that says false can
            // be deleted; nothing happens at all until getCookStallDetail has stored a detail.
            if (it.preset == null || it.preset!!) {
                ToastManager.showToast("默认档口不能删除")
                return
            }
            request(
                {
                    deleteStallRequest(it)
                },
                {
                    ToastManager.showToast("删除成功")
                    callback()
                }, {},
                true
            )
        }
    }

    /**
     * 编辑档口
     */
    fun editCookStall(
        printAreaViewModel: PrintAreaViewModel,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        callback: () -> Unit,
    ) {
        // The checks run in this order and stop at the first failure, so only one toast shows; the
        // platform dish lists may be empty.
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

        request(
            {
                val requestBody = RequestBodyBuilder()
                    .apply {
                        this@StallCookAddViewModel.stallId?.let {
                            put("id", it)
                        }
                    }
                    .put("stallName", uiState.stallName.value)
                    .put(
                        "kitchenPrintType",
                        if (uiState.printTypeList.indexOfFirst { it.isCheck } == 0) 1 else 2
                    )
                    .put(
                        "mealSetPrintType",
                        if (uiState.mealSetPrintType.indexOfFirst { it.isCheck } == 0) 1 else 2
                    )
                    .put(
                        "kitchenSeparateType",
                        if (uiState.separateTypeList.indexOfFirst { it.isCheck } == 0) 1 else 2
                    )
                    .put("tableNos", printAreaViewModel._tableHashIds.toArray())
                    .put("dishIdList", printDishChooseViewModel._dishHashIds.toArray())
                    .put("meituanDishIdList", meiTuanDishChooseVM._dishHashIds.toArray())
                    .put("elemeDishIdList", elmDishChooseVM._dishHashIds.toArray())
                    .put("jdDishIdList", jdDishChooseVM._dishHashIds.toArray())
                    .put("ktTicketList", getTicketArray())
                    .put("cashDishPrintOrder", uiState.dishPrintRankRuleList.first { it.isCheck }.code)
                    .build()
                ApiManger.INSTANCE.baseApiService.editKtStall(requestBody)
            }, {
                ToastManager.showToast("保存成功")
                callback()
            }, {}, true
        )
    }

    /**
     *  获取打印小票数组参数
     */
    fun getTicketArray(): IntArray {
        // Example: if printTicketSet holds the typeValue of the first and third entries only, the
        // result has length 11 and reads 1,0,1 followed by eight zeros.
        val printTicketList = IntArray(printBillTypeLists.size)
        printBillTypeLists.forEachIndexed { index, item ->
            if (uiState.printTicketSet.contains(item.typeValue)) {
                printTicketList[index] = 1
            } else {
                printTicketList[index] = 0
            }
        }
        return printTicketList
    }

    fun setStallId(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String?,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        this.stallId = stallId
        // Only a non-null id loads the detail; with null the form keeps its initial state.
        if (this.stallId != null) {
            getCookStallDetail(
                printAreaViewModel,
                this.stallId!!,
                printDishChooseViewModel,
                meiTuanDishChooseVM,
                elmDishChooseVM,
                jdDishChooseVM
            )
        }
    }

    /**
     * Holds the last loaded detail, which delStall uses both as the delete target and for its
     * preset check.
     */
    private var _stallDetailLiveData = mutableStateOf<StallDetailRsp?>(null)

    /**
     * 查询档口详情
     */
    fun getCookStallDetail(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        request(
            {
                cookStallDetailRequest(stallId)
            }, { rsp ->
                rsp.tableNos?.let { data ->
                    printAreaViewModel._tableHashIds.clear()
                    printAreaViewModel._tableHashIds.addAll(data)
                }
                // 菜品列表
                rsp.dishIdList?.let { data ->
                    printDishChooseViewModel._dishHashIds.clear()
                    printDishChooseViewModel._dishHashIds.addAll(data)
                }
                rsp.meituanDishIdList?.let { data ->
                    meiTuanDishChooseVM._dishHashIds.clear()
                    meiTuanDishChooseVM._dishHashIds.addAll(data)
                }
                rsp.elemeDishIdList?.let { data ->
                    elmDishChooseVM._dishHashIds.clear()
                    elmDishChooseVM._dishHashIds.addAll(data)
                }
                rsp.jdDishIdList?.let { data ->
                    jdDishChooseVM._dishHashIds.clear()
                    jdDishChooseVM._dishHashIds.addAll(data)
                }
                // 小票类型
                rsp.ktTicketList?.let { data ->
                    uiState.printTicketSet.clear()
                    // Flags map by position onto printBillTypeLists; extra flags are ignored and
                    // missing ones leave their type unselected. Example: data 1,0,2 selects the
                    // first and third types.
                    printBillTypeLists.forEachIndexed { index, item ->
                        if (index < data.size) {
                            if (data[index] > 0) {
                                uiState.printTicketSet.add(item.typeValue)
                            }
                        }
                    }
                }
                rsp.cashDishPrintOrder?.let { rank ->
                    if (rank >= 0 && rank < uiState.dishPrintRankRuleList.size) {
                        uiState.dishPrintRankRuleList.forEach {
                            it.isCheck = it.code == rank
                        }
                    }
                }
                // These run after the ids are restored, so the list fetches below can work out
                // their selection summaries from the saved selection.
                _stallDetailLiveData.value = rsp
                initUiData(rsp)
                getRestaurantTableList(printAreaViewModel)
                getDishList(printDishChooseViewModel)
                getWaimaiDishList(meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
            }, {},
            true
        )
    }

    private fun initUiData(rsp: StallDetailRsp) {
        uiState.stallName.value = rsp.stallName
        // Type 1 turns on whole-order printing and checks only the first print type; type 2 just
        // clears that flag and leaves the type list as it is; any other value changes nothing.
        when (rsp.kitchenPrintType) {
            1 -> {
                uiState.isAllOrderPrint.value = true
                uiState.printTypeList.updateElement({ it.isCheck }) { it.copy(isCheck = false) }
                uiState.printTypeList.updateElement({
                    it == uiState.printTypeList[0]
                }) { it.copy(isCheck = true) }
            }

            2 -> {
                uiState.isAllOrderPrint.value = false
            }

            else -> {}
        }

        // Only 2 moves the check to the second option; any other value keeps the initial choice.
        when (rsp.mealSetPrintType) {
            2 -> {
                uiState.mealSetPrintType.updateElement({ it.isCheck }) { it.copy(isCheck = false) }
                uiState.mealSetPrintType.updateElement({
                    it == uiState.mealSetPrintType[1]
                }) { it.copy(isCheck = true) }
            }
        }

        // Same rule as mealSetPrintType: 2 checks the second separate option, and other values
        // keep the initial choice.
        when (rsp.kitchenSeparateType) {
            2 -> {
                uiState.separateTypeList.updateElement({ it.isCheck }) { it.copy(isCheck = false) }
                uiState.separateTypeList.updateElement({
                    it == uiState.separateTypeList[1]
                }) { it.copy(isCheck = true) }
            }
        }
    }

    /**
     * 查询可用菜品
     */
    fun getDishList(printDishChooseViewModel: PrintDishChooseViewModel) {
        request(
            {
                dishListRequest()
            }, { rsp ->
                printDishChooseViewModel.setDishListLiveData(rsp.dishList as ArrayList<DishListBody>?)
                printDishChooseViewModel.uiState.dishSelectName.value =
                    printDishChooseViewModel.confirmDishList()

            }, {}, true
        )
    }

    private fun getWaimaiDishList(
        type: Int,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        request(
            {
                waimaiDishListRequest(type)
            }, { rsp ->
                when (type) {
                    1 -> {
                        meiTuanDishChooseVM.setDishListLiveData(rsp.dishList as ArrayList<DishListBody>?)
                        meiTuanDishChooseVM.uiState.dishSelectName.value =
                            meiTuanDishChooseVM.confirmDishList()

                    }

                    2 -> {
                        elmDishChooseVM.setDishListLiveData(rsp.dishList as ArrayList<DishListBody>?)
                        elmDishChooseVM.uiState.dishSelectName.value =
                            elmDishChooseVM.confirmDishList()
                    }

                    12 -> {
                        jdDishChooseVM.setDishListLiveData(rsp.dishList as ArrayList<DishListBody>?)
                        jdDishChooseVM.uiState.dishSelectName.value =
                            jdDishChooseVM.confirmDishList()
                    }
                }
            }, {}, true
        )
    }

    fun getWaimaiDishList(
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
    ) {
        // Sends three separate requests whose results can come back in any order, and each one
        // updates only its own chooser.
        getWaimaiDishList(
            WAIMAI_TYPE_MEITUAN,
            meiTuanDishChooseVM,
            elmDishChooseVM,
            jdDishChooseVM
        )
        getWaimaiDishList(WAIMAI_TYPE_ELEME, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_JD, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
    }

    companion object {
        /**
         * These are the platform codes sent to waimaiDishListRequest and matched in the private
         * getWaimaiDishList.
         */
        private const val WAIMAI_TYPE_MEITUAN = 1
        private const val WAIMAI_TYPE_ELEME = 2
        private const val WAIMAI_TYPE_JD = 12
    }
}
