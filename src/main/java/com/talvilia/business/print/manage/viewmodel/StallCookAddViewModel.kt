/*
 * Creates and edits a kitchen stall and fills several chooser view models along the way. For an
 * existing stall, setStallId stores the id and getCookStallDetail copies the saved table, dish and
 * takeout dish ids into the choosers. It then sets this model's own name, option lists, ticket set
 * and rank rule, and finally fetches the table and dish lists so each chooser can build its
 * display name from those ids. editCookStall checks the input, builds one request body from this
 * state and the choosers' id sets, and sends it to editKtStall. stallId and the loaded detail are
 * shared between calls, so setStallId must run before a save or delete acts on an existing stall.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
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
     * Each entry's position in this list is also its slot in the ktTicketList array sent and
     * received. Entries must keep this order, and new ones may only be added at the end.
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
        BillType(10, "自提后厨联", 11, true)
    )

    /**
     * Type codes sent by the private getWaimaiDishList(type); its when block uses the same code to
     * choose which chooser gets the result, so a code outside these three would fetch data and
     * update nothing.
     */
    companion object {
        private const val WAIMAI_TYPE_MEITUAN = 1
        private const val WAIMAI_TYPE_ELEME = 2
        private const val WAIMAI_TYPE_JD = 12
    }

    /**
     * Null while adding a new stall; set only by setStallId.
     */
    private var stallId: String? = null

    //档口信息
    private var _stallDetailLiveData: MutableState<StallDetailRsp?> = mutableStateOf(null)

    /**
     * Loads the restaurant tables and gives them to the print area chooser. For a new stall every
     * table number in every group is selected. For an existing stall the ids already copied from
     * the detail are kept and only the area name is recomputed.
     */
    fun getRestaurantTableList(printAreaViewModel: PrintAreaViewModel) {
        uiState.run {
            request({ getRestaurantTableList() },
                success = {
                    printAreaViewModel.tableListLiveData = it.customTableInfos
                    //默认全选 已选择打印区域为空
                    if (stallId.isNullOrEmpty()) {
                        printAreaViewModel.run {
                            // Inside this run block, tableListLiveData, _tableHashIds,
                            // confirmPrintArea and uiState all belong to printAreaViewModel, so
                            // the area name is written to the chooser's state, not this model's.
                            tableListLiveData.forEach { head ->
                                head.customTableInfoDetails.forEach { content ->
                                    _tableHashIds.add(content.tableNo)
                                }
                            }
                            uiState.stallRegionalName.value = confirmPrintArea()
                        }
                    } else {
                        // getCookStallDetail fills _tableHashIds before it calls this method, so
                        // confirmPrintArea here describes the saved selection.
                        printAreaViewModel.uiState.stallRegionalName.value = printAreaViewModel.confirmPrintArea()
                    }

                }, {}, true)
        }
    }

    //删除档口信息
    fun delStall(callback: () -> Unit) {
        // Nothing is loaded for a new stall or before getCookStallDetail succeeds, so the call
        // returns without a message in those cases.
        val delItem = _stallDetailLiveData.value ?: return
        // A null preset is treated as preset, so a stall whose flag is missing can't be deleted.
        if (delItem.preset ?: true) {
            ToastManager.showToast("默认档口不能删除")
            return
        }

        // The whole loaded detail is passed to the delete request. The callback runs only on
        // success, and the error handler is empty.
        request({ delStall(delItem) },
            success = {
                ToastManager.showToast("删除成功")
                callback()
            }, {}, true)
    }

    //提交编辑档口信息
    fun editCookStall(
        printAreaViewModel: PrintAreaViewModel,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elemePtDishChooseVM: ElemePtDishSelectViewModel? = null,
        callback: () -> Unit
    ) {
        // Inside this run block, stallName, printTypeList, mealSetPrintType and separateTypeList
        // are fields of this model's state.
        uiState.run {
            if (stallName.value.isEmpty()) {
                ToastManager.showToast("请输入档口名称")
                return
            }

            // These checks run in order and stop at the first failure, so only one toast shows per
            // attempt.
            if (printAreaViewModel._tableHashIds.isEmpty()) {
                ToastManager.showToast("请选择打印区域")
                return
            }

            // Only the main dish chooser must have a selection; the takeout dish id lists may be
            // sent empty.
            if (printDishChooseViewModel._dishHashIds.isEmpty()) {
                ToastManager.showToast("请选择打印菜品")
                return
            }

            request({
                val body = RequestBodyBuilder().apply {
                    // The id is sent only when editing. Without it the same call is treated as a
                    // new stall.
                    stallId?.let {
                        put("id", it)
                    }
                    put("stallName", stallName.value)
                    // Only the first option counts as 1; every other choice, including none
                    // checked (indexOfFirst returns -1), is sent as 2.
                    put("kitchenPrintType", if (printTypeList.indexOfFirst { it.isCheck } == 0) 1 else 2)
                    // initUiData reverses this mapping when loading: a saved 2 checks the second
                    // option. For example, kitchenSeparateType 2 checks separateTypeList[1].
                    put("mealSetPrintType", if (mealSetPrintType.indexOfFirst { it.isCheck } == 0) 1 else 2)
                    put("kitchenSeparateType", if (separateTypeList.indexOfFirst { it.isCheck } == 0) 1 else 2)
                    // The id sets are sent as arrays in the sets' iteration order.
                    put("tableNos", printAreaViewModel._tableHashIds.toTypedArray())
                    put("dishIdList", printDishChooseViewModel._dishHashIds.toTypedArray())
                    put("meituanDishIdList", meiTuanDishChooseVM._dishHashIds.toTypedArray())
                    put("elemeDishIdList", elmDishChooseVM._dishHashIds.toTypedArray())
                    put("jdDishIdList", jdDishChooseVM._dishHashIds.toTypedArray())
                    put("ktTicketList", getTicketArray())
                    // The elemePtDishIdList key is left out of the body entirely when no such
                    // chooser is passed in.
                    elemePtDishChooseVM?.let { put("elemePtDishIdList", it._dishHashIds.toTypedArray()) }
                    // first throws if no rule is checked, so one rank rule must always be selected
                    // before saving.
                    put("cashDishPrintOrder", uiState.dishPrintRankRuleList.first { it.isCheck }.code)
                }.build()
                ApiManger.INSTANCE.baseApiService.editKtStall(body)
            },
                success = {
                    ToastManager.showToast("保存成功")
                    callback()
                }, {}, true)
        }
    }

    fun getTicketArray(): IntArray {
        // The array is positional, so it has one slot per entry of printBillTypeLists, in list
        // order: 1 if that typeValue is in printTicketSet, otherwise 0. Reordering or inserting
        // bill types shifts every slot; for example, selecting typeValues 1 and 8 gives
        // [1,0,0,0,0,0,0,1,0,0,0].
        val res = IntArray(printBillTypeLists.size)
        printBillTypeLists.forEachIndexed { index, billType ->
            if (uiState.printTicketSet.contains(billType.typeValue)) {
                res[index] = 1
            } else {
                res[index] = 0
            }
        }
        return res
    }

    //初始化编辑
    fun setStallId(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String?,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elemePtDishChooseVM: ElemePtDishSelectViewModel? = null
    ) {
        // The id is stored before the detail request, so a later save still sends this id even if
        // loading the detail fails.
        this.stallId = stallId

        // A null id means a new stall, so no detail is fetched and the choosers keep their current
        // state.
        this.stallId?.let {
            getCookStallDetail(
                printAreaViewModel,
                it,
                printDishChooseViewModel,
                meiTuanDishChooseVM,
                elmDishChooseVM,
                jdDishChooseVM,
                elemePtDishChooseVM
            )
        }
    }

    //获取档口信息
    fun getCookStallDetail(
        printAreaViewModel: PrintAreaViewModel,
        stallId: String,
        printDishChooseViewModel: PrintDishChooseViewModel,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elemePtDishSelectVM: ElemePtDishSelectViewModel? = null
    ) {
        // Each non-null list in the response replaces the matching chooser's ids, while a null
        // list leaves that chooser's earlier selection in place. The detail is stored for delStall
        // and applied to the UI before the table and dish lists are fetched, so each chooser
        // builds its display name from the ids loaded here.
        request({ getCookStallDetail(stallId) },
            success = {
                it.tableNos?.let { tableList ->
                    printAreaViewModel._tableHashIds.clear()
                    printAreaViewModel._tableHashIds.addAll(tableList)
                }

                it.dishIdList?.let { dishList ->
                    printDishChooseViewModel._dishHashIds.clear()
                    printDishChooseViewModel._dishHashIds.addAll(dishList)
                }

                it.meituanDishIdList?.let { dishList ->
                    meiTuanDishChooseVM._dishHashIds.clear()
                    meiTuanDishChooseVM._dishHashIds.addAll(dishList)
                }

                it.elemeDishIdList?.let { dishList ->
                    elmDishChooseVM._dishHashIds.clear()
                    elmDishChooseVM._dishHashIds.addAll(dishList)
                }

                it.jdDishIdList?.let { dishList ->
                    jdDishChooseVM._dishHashIds.clear()
                    jdDishChooseVM._dishHashIds.addAll(dishList)
                }

                it.elemePtDishIdList?.let { dishList ->
                    elemePtDishSelectVM?._dishHashIds?.clear()
                    // If no eleme pt chooser was passed, the loaded ids are dropped.
                    elemePtDishSelectVM?._dishHashIds?.addAll(dishList)
                }

                it.ktTicketList?.let { ticketList ->
                    uiState.printTicketSet.clear()
                    // This reverses getTicketArray. Any positive slot counts as selected, and
                    // slots past the end of the response count as unselected. For example, [0,3]
                    // selects only typeValue 2, the list's second entry.
                    printBillTypeLists.forEachIndexed { index, billType ->
                        if (index < ticketList.size && ticketList[index] > 0) {
                            uiState.printTicketSet.add(billType.typeValue)
                        }
                    }
                }

                it.cashDishPrintOrder?.let { order ->
                    if (order < 0) {
                        // A negative order, or one not below the rule list's size, leaves the rank
                        // rules unchanged.
                        return@let
                    } else if (order < uiState.dishPrintRankRuleList.size) {
                        // The size check limits the order by position, but rules are matched by
                        // code. A value in range that equals no rule's code therefore leaves every
                        // rule unchecked.
                        uiState.dishPrintRankRuleList.forEach { rule ->
                            rule.isCheck = rule.code == order
                        }
                    }
                }

                _stallDetailLiveData.value = it

                initUiData(it)

                getRestaurantTableList(printAreaViewModel)

                getDishList(printDishChooseViewModel)

                getWaimaiDishList(
                    meiTuanDishChooseVM,
                    elmDishChooseVM,
                    jdDishChooseVM,
                    elemePtDishSelectVM
                )
            }, {}, true)
    }

    /**
     * Fills the name and the three option lists from a loaded detail. Values other than the ones
     * handled here leave the lists as they were.
     */
    private fun initUiData(stallDetail: StallDetailRsp) {
        //档口名称
        uiState.stallName.value = stallDetail.stallName
        //厨房打印单据
        when (stallDetail.kitchenPrintType) {
            1 -> {
                // Print type 1 forces the first option to be the single checked one. Type 2 only
                // clears the flag and leaves the list as it is. Any other value changes nothing.
                uiState.isAllOrderPrint.value = true
                // The checked option is cleared first so that only one option stays selected after
                // the next step.
                uiState.printTypeList.updateElement(predicate = {
                    it.isCheck
                }, update = {
                    it.copy(isCheck = false)
                })
                uiState.printTypeList.updateElement(predicate = {
                    it == uiState.printTypeList[0]
                }, update = {
                    it.copy(isCheck = true)
                })
            }

            2 -> {
                uiState.isAllOrderPrint.value = false
            }
        }

        //餐具打印方式
        if (stallDetail.mealSetPrintType == 2) {
            // Only 2 changes the meal set option. A 1 leaves whatever is already checked, unlike
            // kitchenPrintType 1, which forces the first option.
            uiState.mealSetPrintType.updateElement(predicate = {
                it.isCheck
            }, update = {
                it.copy(isCheck = false)
            })
            uiState.mealSetPrintType.updateElement(predicate = {
                it == uiState.mealSetPrintType[1]
            }, update = {
                it.copy(isCheck = true)
            })
        }

        //分单设置
        if (stallDetail.kitchenSeparateType == 2) {
            // Same as the meal set handling: only 2 moves the check to the second option.
            uiState.separateTypeList.updateElement(predicate = {
                it.isCheck
            }, update = {
                it.copy(isCheck = false)
            })
            uiState.separateTypeList.updateElement(predicate = {
                it == uiState.separateTypeList[1]
            }, update = {
                it.copy(isCheck = true)
            })
        }
    }

    //获取菜品类别
    fun getDishList(printDishChooseViewModel: PrintDishChooseViewModel) {
        // The dish chooser must already hold its selected ids; confirmDishList then builds the
        // display name from the list loaded here.
        uiState.run {
            request({ fetchDishList() },
                success = {
                    printDishChooseViewModel.dishListLiveData = it.dishList

                    printDishChooseViewModel.uiState.dishSelectName.value = printDishChooseViewModel.confirmDishList()
                }, {}, true)
        }
    }

    //获取外卖店菜品
    private fun getWaimaiDishList(
        type: Int,
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel
    ) {
        // One request per platform code. The response goes to the chooser that matches the code.
        uiState.run {
            request({ getWaimaiDishList(type) },
                success = {
                    when (type) {
                        WAIMAI_TYPE_MEITUAN -> {
                            meiTuanDishChooseVM.dishListLiveData = it.dishList
                            meiTuanDishChooseVM.uiState.dishSelectName.value =
                                meiTuanDishChooseVM.confirmDishList()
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
    }

    /**
     * This request reads ptDishList instead of dishList and fills only the eleme pt chooser.
     */
    private fun getElemePtDishList(elemePtDishChooseVM: ElemePtDishSelectViewModel) {
        uiState.run {
            request({ fetchElemePtDishList() },
                success = {
                    elemePtDishChooseVM.dishListLiveData = it.ptDishList
                    elemePtDishChooseVM.uiState.dishSelectName.value = elemePtDishChooseVM.confirmDishList()
                }, {}, true)
        }
    }

    //获取外卖店菜品
    fun getWaimaiDishList(
        meiTuanDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elmDishChooseVM: PrintWaiMaiDishChooseViewModel,
        jdDishChooseVM: PrintWaiMaiDishChooseViewModel,
        elemePtDishChooseVM: ElemePtDishSelectViewModel? = null
    ) {
        // Four independent requests with no ordering between them. Each updates only its own
        // chooser, so they may finish in any order.
        getWaimaiDishList(WAIMAI_TYPE_MEITUAN, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_ELEME, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
        getWaimaiDishList(WAIMAI_TYPE_JD, meiTuanDishChooseVM, elmDishChooseVM, jdDishChooseVM)
        elemePtDishChooseVM?.let { getElemePtDishList(it) }
    }

    override fun initialState() = StallCookAddState()
    /**
     * No intents are handled, so the screen drives this model only through the public methods
     * above.
     */
    override suspend fun handleIntent(intent: StallCookAddIntent, state: StallCookAddState) {
    }
}
