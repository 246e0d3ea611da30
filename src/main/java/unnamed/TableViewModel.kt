/*
 * Runs a restaurant table page. handleIntent turns each TableViewIntent into a change of
 * TableViewState or a server call, and emits TableEvent values for navigation and for encrypted
 * totals. In merge, turn-table, turn-dish and union modes the user picks an out side and an in
 * side, and operationStepPositions records each as a (table index in regionList[0], cart index)
 * pair. Meanwhile updateSingleTable and updateSingleCar rewrite the selection flags and labels on
 * tables and carts. Confirm intents then call the server through request; on success
 * resetTableState clears every selection, operationMode returns to Normal, and the list is
 * refetched or the page navigates to ordering. Much of the state is mutated in place on
 * viewUiState, through observable .value fields, the union list and allTableData, alongside
 * copy-based updates through setViewUiState.
 */
package unnamed

import com.talvilia.business.base.BaseViewModel
import com.talvilia.business.base.data.event.TableRefreshType
import com.talvilia.business.base.data.model.bean.table.AllTypeTableListBean
import com.talvilia.business.base.data.model.bean.table.Car
import com.talvilia.business.base.data.model.bean.table.Region
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.data.model.bean.table.TableUIState
import com.talvilia.business.base.net.ApiManger
import com.talvilia.business.base.net.RequestBodyBuilder
import com.talvilia.business.util.Md5Util
import com.talvilia.logging.fsLogger
import com.talvilia.views.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moe.tlaster.precompose.viewmodel.viewModelScope

/**
 * The class keeps no fields of its own. All page data lives in the TableViewState held by
 * BaseViewModel and read back as viewUiState, so every helper below sees whatever the previous
 * call left there.
 */
class TableViewModel:BaseViewModel<TableViewState,TableViewIntent, TableEvent>() {
    override fun initialState(): TableViewState {
        return TableViewState()
    }

    /**
     * The state argument is not read; every branch works on viewUiState instead. Branches that
     * start a request return before the server answers, so a dialog dismissal placed after such a
     * call happens at once, not on success.
     */
    override suspend fun handleIntent(intent: TableViewIntent, state: TableViewState) {
        when (intent) {
            is TableViewIntent.FetchTableList -> getTableList(showLoading = intent.showLoading)

            is TableViewIntent.OnTableClick -> {
                // currentClickTable is the default target of updateSingleTable and
                // updateSingleCar. It also supplies the qrCodeNo and shopCarId used by openTable,
                // clearTable and unLockTable, and the people count used by realTurnTable, so it
                // must be set here before those paths run.
                setViewUiState(viewUiState.copy(currentClickTable = intent.table))
            }

            is TableViewIntent.SwitchRegionTab -> {
                switchRegionTab(intent.regionIndex)
            }

            is TableViewIntent.SwitchSelectedState -> {
                setViewUiState(viewUiState.copy(currentSelectedTableState = intent.tableState))
            }

            is TableViewIntent.NotifyDialogState -> {
                // Copies only when the requested dialog differs from the one already shown, so a
                // repeated notification leaves the state object untouched.
                if (intent.dialogState!=viewUiState.showDialogState){
                    setViewUiState(viewUiState.copy(showDialogState = intent.dialogState))
                }
            }

            is TableViewIntent.OnTableClickInOperation -> {
                handleOperationData(intent.table)
            }

            is TableViewIntent.OnShareTableClickInOperation -> {
                handleShareTableOperationData(intent.outerTable, intent.car, intent.innerIndex)
            }

            is TableViewIntent.SwitchEncryptSettleAmount -> {
                setViewUiState(viewUiState.copy(showEncryptSettleAmount = intent.encrypt))
                // allTableData is read after the copy above. Its unpaid table count, customer
                // count and amount are sent as strings together with the new flag, so the view can
                // mask or show them.
                val allTableData = viewUiState.allTableData
                sendEvent(TableEvent.EncryptSettleAmountEvent(intent.encrypt, allTableData.unpayTableNum.toString(), allTableData.unpayCustomerNum.toString(),allTableData.unpayAmount.toString()))
            }

            is TableViewIntent.SwitchTableOperationType -> {
                // A null type is ignored. Otherwise the mode and step are written into their
                // observable holders in place. Merge, turn and turn-dish start at the Out step,
                // and union starts at the Union step. Every other mode, such as Normal, clears the
                // step to Null and reopens the search view without clearing searchTableKey.
                intent.type?.let { type->
                    updateState {
                        uiState.apply {
                            uiState.operationMode.value = type
                            when (type) {
                                TableOperationType.MergeTable -> {
                                    uiState.operationStep.value = TableOperationStepType.Out
                                    uiState.searchTableKey = ""
                                    uiState.showSearchTableView.value = false
                                }
                                TableOperationType.TurnTable -> {
                                    uiState.operationStep.value = TableOperationStepType.Out
                                    uiState.searchTableKey = ""
                                    uiState.showSearchTableView.value = false
                                }
                                TableOperationType.TurnDish -> {
                                    uiState.operationStep.value = TableOperationStepType.Out
                                    uiState.searchTableKey = ""
                                    uiState.showSearchTableView.value = false
                                }
                                TableOperationType.UnionTable -> {
                                    uiState.operationStep.value = TableOperationStepType.Union
                                    uiState.searchTableKey = ""
                                    uiState.showSearchTableView.value = false
                                }
                                else -> {
                                    uiState.operationStep.value = TableOperationStepType.Null
                                    uiState.showSearchTableView.value = true
                                }
                            }
                        }
                    }
                    // Clears all selection flags, labels, union picks and positions, so picks made
                    // under the previous mode do not carry into the new one. It leaves
                    // operationMode as set above.
                    resetTableState()
                    // Any picking mode switches the filter to All, so every table of the region
                    // can be chosen as the out or in side.
                    if (intent.type!=TableOperationType.Normal)
                        setViewUiState(viewUiState.copy(currentSelectedTableState = TableSelectedState.All))
                }
            }

            is TableViewIntent.UnlockTableConfirmClick -> {
                // unLockTable only starts the password check. The dialog closes at once, whether
                // or not the unlock later succeeds.
                unLockTable(intent.pwd)
                setViewUiState(viewUiState.copy(showDialogState = TablePageDialogState.Dismiss))
            }

            is TableViewIntent.CancelUnionTable -> {
                cancelUnionTable(intent.shopCarId)
            }
            is TableViewIntent.UnionTableConfirmClick -> {
                // Works on a snapshot of the picked tables. If any of them is empty, the
                // open-table dialog is shown instead of uniting; the UnionTable branch below
                // accepts an explicit customer count. Otherwise unionTable runs with its default
                // "0", which means the count is summed from the tables.
                val emptyTable = viewUiState.unionTableList.toList().firstOrNull { it.convertTableUiState().value ==TableUIState.EmptyTable }
                if (emptyTable!=null){
                    setViewUiState(viewUiState.copy(showDialogState = TablePageDialogState.ShowOpenTableDialog))
                }else{
                    unionTable()
                }
            }
            is TableViewIntent.UnionTable -> {
                unionTable(intent.customerCount)
            }

            is TableViewIntent.OtherTableOperationConfirmClick->{
                // turnOrMergeTable picks the server call from operationMode. It does nothing in
                // Normal or union mode.
                turnOrMergeTable()
            }
            is TableViewIntent.TurnTableConfirmClick->{
                // Calls realTurnTable directly, so the shareFlag check that turnOrMergeTable makes
                // is not repeated on this path.
                realTurnTable()
                if (viewUiState.showDialogState!=TablePageDialogState.Dismiss)
                    setViewUiState(viewUiState.copy(showDialogState = TablePageDialogState.Dismiss))
            }

            is TableViewIntent.OpenTableConfirmClick -> {
                // The dialog is dismissed as soon as the request starts. Navigation happens later,
                // and only if openTable succeeds.
                openTable(intent.customerCount,intent.memberPhone)
                setViewUiState(viewUiState.copy(showDialogState = TablePageDialogState.Dismiss))
            }
            is TableViewIntent.ClearTableConfirmClick -> {
                // A null shopCarId from the intent makes clearTable fall back to the first cart of
                // currentClickTable.
                clearTable(intent.shopCarId)
                setViewUiState(viewUiState.copy(showDialogState = TablePageDialogState.Dismiss))
            }

            is TableViewIntent.SearchMember -> {
                findMembershipByLast4(intent.content)
            }
            is TableViewIntent.ClearMemberCache -> {
                // null here means no search has been made. findMembershipByLast4 stores an empty
                // list, never null, for a search with no hits.
                setViewUiState(viewUiState.copy(searchMemberResultList = null))
            }

            is TableViewIntent.UpdateTableSearchKey -> {
                setViewUiState(viewUiState.copy(searchTableKey = intent.key))
            }

            is TableViewIntent.UpdateSingleTableState -> {
                // Dismisses the dialog first. Then, in a separate coroutine, it waits 200 ms,
                // patches the first cart of currentClickTable locally, and finally refetches the
                // list with default arguments.
                setViewUiState(viewUiState.copy(showDialogState = TablePageDialogState.Dismiss))
                viewModelScope.launch {
                    delay(200)
                    updateSingleTable { table ->
                        if (table.carList.isNotEmpty()) {
                            // State code 4 only raises lockFlag and keeps the previous tableState;
                            // any other code replaces tableState. Amount and customer count are
                            // copied in both cases. A table with no carts is left as it is, but
                            // the refetch still runs.
                            if (intent.tableStateEvent.tableState==4)
                                table.carList[0].lockFlag=true
                            else
                                table.carList[0].tableState = intent.tableStateEvent.tableState
                            table.carList[0].unpayAmount = intent.tableStateEvent.amount
                            table.carList[0].actualHumanCount = intent.tableStateEvent.customerCount
                        }
                    }
                    dispatch(TableViewIntent.FetchTableList())
                }
            }
            is TableViewIntent.SaveOuterOperationParams->{
                // An outer shop cart id means the operation was started from another page with the
                // out side already chosen, so the step is set straight to In. A null id is stored
                // as "", which realTurnDish treats as not started from outside and which makes the
                // result type Null in realTurnTable and realMergeTable.
                setViewUiState(viewUiState.copy(outerClickShopCarId = intent.outerShopCarId?:""))
                val state = viewUiState
                val operationMode = state.operationMode
                // Maps the TableRefreshType values to a mode. Any other value, including null,
                // falls back to Normal.
                val operationType = when(intent.operationType){
                    TableRefreshType.TurnTableState.value->TableOperationType.TurnTable
                    TableRefreshType.TurnDishState.value->TableOperationType.TurnDish
                    TableRefreshType.MergeTableState.value->TableOperationType.MergeTable
                    else-> TableOperationType.Normal
                }
                // These writes go into the observable holders of the state object directly, after
                // the copy above, without another setViewUiState.
                operationMode.value = operationType
                state.operationStep.value = TableOperationStepType.In
            }
            else -> {}
        }
    }

    /**
     * Walks every region, table and cart of allTableData, so selections are cleared even in
     * regions not currently shown.
     */
    private fun resetTableState() {
        val state = viewUiState
        val allTable = state.allTableData
        allTable.regionList.forEach {
            it.tableList.forEach { table ->
                table.tableSelectedState.isSelected = false
                table.tableSelectedState.operationStateText = ""
                table.carList.forEach { car ->
                    car.tableSelectedState.isSelected = false
                    car.tableSelectedState.operationStateText = ""
                }
            }
        }
        // The union list is cleared in place and the same instance is handed to the copy, so any
        // holder of the old reference also sees it empty. Positions go back to (null, null), so
        // the next pick becomes the out side.
        with(viewUiState.unionTableList) {
            clear()
            setViewUiState(state.copy(
                allTableData = allTable,
                operationStepPositions = Pair(null, null),
                unionTableList = this@with
            ))
        }
    }
    /**处理拼桌转台、拼桌转菜与拼桌合并的客户端操作数据*/
    private fun handleShareTableOperationData(table: Table,car: Car, innerIndex: Int){
        // Handles a click on one cart of a shared table, identified by innerIndex; union mode
        // ignores such clicks. Because positions record the cart index as well as the table index
        // in regionList[0], two carts of the same shared table can be the out and in sides.
        // updateSingleTable changes the table at once, while updateSingleCar applies its change
        // later on an IO coroutine.
        when (viewUiState.operationMode.value) {
            TableOperationType.UnionTable -> return
            TableOperationType.TurnTable,
                TableOperationType.TurnDish,
                TableOperationType.MergeTable -> {
                val outPosition = viewUiState.operationStepPositions.first
                val inPosition = viewUiState.operationStepPositions.second
                // The clicked cart's own flag decides the path. An unselected cart becomes a new
                // out or in side; a selected one is removed from its side.
                if (!car.tableSelectedState.isSelected) {
                    // Nothing is picked yet, so this cart becomes the out side. Its table and cart
                    // get the First label and the step moves to In.
                    if (outPosition == null && inPosition == null) {
                        viewUiState.operationStepPositions = Pair(Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),innerIndex), viewUiState.operationStepPositions.second)
                        updateSingleTable(table) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.First)
                        }
                        updateSingleCar(carIndex = innerIndex) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.First)
                        }
                        viewUiState.operationStep.value = TableOperationStepType.In
                    } else if (outPosition != null && inPosition != null) {
                        val oldInTableIndex = viewUiState.operationStepPositions.second?.first
                        val oldOutTableIndex = viewUiState.operationStepPositions.first?.first
                        val oldShareIn = viewUiState.operationStepPositions.second?.second
                        viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),innerIndex))
                        // The table label follows both positions. It shows Both when out and in
                        // are carts of this same table, and First or Second when the table holds
                        // only one side.
                        updateSingleTable(table) { theTable ->
                            val tableIndex = viewUiState.allTableData.regionList[0].tableList.indexOf(table)
                            val isOutTable = tableIndex == viewUiState.operationStepPositions.first?.first
                            val isInTable = tableIndex == viewUiState.operationStepPositions.second?.first
                            val isInOrOutTable = (isOutTable || isInTable)
                            theTable.tableSelectedState.isSelected = isInOrOutTable
                            theTable.tableSelectedState.operationStateText = if (isOutTable && isInTable) getOperationText(TableOperationTextType.Both) else if (isOutTable) getOperationText(TableOperationTextType.First) else if (isInTable) getOperationText(TableOperationTextType.Second) else ""
                        }
                        updateSingleCar(carIndex = innerIndex) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.Second)
                        }
                        // Example: out is (2,0), in is (5,1), and the user clicks cart 0 of table
                        // 7. Positions become (2,0) and (7,0). Table 5 differs from table 7 and
                        // from out table 2, so it is cleared, and its cart 1 is deselected below.
                        // Had the old in table been table 2, it would keep the First label.
                        if (oldInTableIndex!=viewUiState.operationStepPositions.second?.first){
                            oldInTableIndex?.let {
                                updateSingleTable(viewUiState.allTableData.regionList[0].tableList[it]) {
                                    val isOutTable = oldOutTableIndex == oldInTableIndex
                                    it.tableSelectedState.isSelected = isOutTable
                                    it.tableSelectedState.operationStateText = if (isOutTable) getOperationText(TableOperationTextType.First) else ""
                                }
                            }
                        }
                        // The old in cart is always deselected, using cart 0 when no cart index
                        // was stored.
                        oldInTableIndex?.let {
                            updateSingleCar(viewUiState.allTableData.regionList[0].tableList[it],oldShareIn?:0) {
                                it.tableSelectedState.isSelected = false
                                it.tableSelectedState.operationStateText = ""
                            }
                        }
                        viewUiState.operationStep.value = TableOperationStepType.In
                    } else if (outPosition == null) {
                        viewUiState.operationStepPositions = Pair(Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),innerIndex), viewUiState.operationStepPositions.second)
                        updateSingleTable(table) {
                            it.tableSelectedState.isSelected = true
                            it.tableSelectedState.operationStateText =
                                if (viewUiState.operationStepPositions.first?.first == viewUiState.operationStepPositions.second?.first) getOperationText(TableOperationTextType.Both) else getOperationText(TableOperationTextType.First)
                        }
                        updateSingleCar(carIndex = innerIndex) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.First)
                        }
                        viewUiState.operationStep.value = TableOperationStepType.In
                    } else {
                        viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),innerIndex))
                        updateSingleTable(table) {
                            val isInTable = viewUiState.allTableData.regionList[0].tableList.indexOf(table) == viewUiState.operationStepPositions.first?.first
                            val isOutTable =viewUiState.allTableData.regionList[0].tableList.indexOf(table) == viewUiState.operationStepPositions.second?.first
                            val isInOrOutTable = isOutTable || isInTable
                            it.tableSelectedState.isSelected =  isInOrOutTable
                            it.tableSelectedState.operationStateText = if (isOutTable && isInTable) getOperationText(TableOperationTextType.Both) else if (isInTable) getOperationText(TableOperationTextType.First) else if (isOutTable) getOperationText(TableOperationTextType.Second) else ""
                        }
                        updateSingleCar(carIndex = innerIndex) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.Second)
                        }
                    }
                } else if (outPosition != null || inPosition != null) {
                    if (outPosition != null && inPosition != null) {
                        val outTableIndex = outPosition.first
                        val oldShareIn = inPosition.second
                        val inTableIndex = inPosition.first
                        // Clicking the out cart removes the out side. Its table keeps the Second
                        // label only when it also holds the in side, and the step returns to Out.
                        if (viewUiState.allTableData.regionList[0].tableList.indexOf(table) == outTableIndex && innerIndex ==outPosition.second) {
                            viewUiState.operationStepPositions = Pair(null, viewUiState.operationStepPositions.second)
                            updateSingleTable(table) {
                                val isInTable = viewUiState.allTableData.regionList[0].tableList.indexOf(table) == inPosition.first
                                it.tableSelectedState.isSelected = isInTable
                                it.tableSelectedState.operationStateText =
                                    if (isInTable) getOperationText(TableOperationTextType.Second) else ""
                            }
                            updateSingleCar(carIndex = innerIndex) {
                                it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                                it.tableSelectedState.operationStateText = ""
                            }
                            viewUiState.operationStep.value =
                                TableOperationStepType.Out
                        } else if (viewUiState.allTableData.regionList[0].tableList.indexOf(table) == inTableIndex && innerIndex ==inPosition.second) {
                            viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, null)
                            updateSingleTable(table) {
                                val isOutTable =  viewUiState.allTableData.regionList[0].tableList.indexOf(table) == outPosition.first
                                it.tableSelectedState.isSelected = isOutTable
                                it.tableSelectedState.operationStateText = if (isOutTable) getOperationText(TableOperationTextType.First) else ""
                            }
                            updateSingleCar(carIndex = innerIndex) {
                                it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                                it.tableSelectedState.operationStateText= ""
                            }
                        }else {
                            viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),innerIndex))
                            updateSingleTable(table) {
                                it.tableSelectedState.isSelected = true
                                it.tableSelectedState.operationStateText = if (outPosition.first==inPosition.first) getOperationText(TableOperationTextType.Both) else getOperationText(TableOperationTextType.Second)
                            }
                            updateSingleCar(carIndex = innerIndex) {
                                it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                                it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.Second)
                            }
                            updateSingleTable(viewUiState.allTableData.regionList[0].tableList[inTableIndex]) {
                                val isOutTable =  outPosition.first == inTableIndex
                                it.tableSelectedState.isSelected = isOutTable
                                it.tableSelectedState.operationStateText =  if (isOutTable) getOperationText(TableOperationTextType.First) else ""
                            }
                            updateSingleCar(viewUiState.allTableData.regionList[0].tableList[inTableIndex],oldShareIn) {
                                it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                                it.tableSelectedState.operationStateText = ""
                            }
                        }
                    } else if (outPosition == null) {
                        viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, null)
                        updateSingleTable(table) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = ""
                        }
                        updateSingleCar(carIndex = innerIndex) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = ""
                        }
                    } else {
                        viewUiState.operationStepPositions = Pair(null, viewUiState.operationStepPositions.second)
                        updateSingleTable(table) {
                            val isInTable = viewUiState.allTableData.regionList[0].tableList.indexOf(table) ==inPosition?.first
                            it.tableSelectedState.isSelected = isInTable
                            it.tableSelectedState.operationStateText =
                                if (isInTable) getOperationText(TableOperationTextType.Second) else ""
                        }
                        updateSingleCar(carIndex = innerIndex) {
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = ""
                        }
                        viewUiState.operationStep.value = TableOperationStepType.Out
                    }
                }
            }
            else -> {}
        }
    }


    /**
     * 处理用户在点击相应台号后的相关操作，根据桌台的状态和操作模式，执行相应的操作逻辑。
     *
     * @param table 用户点击的桌台对象
     *
     * 函数逻辑和处理的主要流程：
     * 1. 检查桌台状态是否为共享桌台，如果是，则触发显示共享桌台对话框的操作。
     * 2. 根据当前的操作模式，执行不同的操作逻辑：
     *    - 对于联台模式，添加或移除桌台并更新桌台状态。
     *    - 对于合并、转台、转菜模式，根据操作步骤更新操作步骤位置和桌台状态。
     */
    private fun handleOperationData(table: Table) {
        // A shared table never enters picking at table level. Any click on one, in any mode, opens
        // the share dialog with that table stored as currentClickTable.
        if (table.convertTableUiState().value ==TableUIState.ShareTable){
            setViewUiState(viewUiState.copy(currentClickTable = table, showDialogState = TablePageDialogState.ShowShareTableDialog,))
            return
        }
        when (viewUiState.operationMode.value) {
            TableOperationType.UnionTable -> {
                    // In union mode, membership in unionTableList tracks the selection flag. An
                    // unselected table that is absent from the list is added, a selected one that
                    // is present is removed, and other combinations leave the list alone.
                    if (table.tableSelectedState.isSelected && viewUiState.unionTableList.contains(table)) {
                        viewUiState.unionTableList.remove(table)
                    } else if (!table.tableSelectedState.isSelected && !viewUiState.unionTableList.contains(table)) {
                        viewUiState.unionTableList.add(table)
                    }
                // Without a table argument, updateSingleTable acts on currentClickTable rather
                // than on the table parameter, so the clicked table must already be stored there.
                // The flag always toggles, and the label is the union text whether the table is
                // picked or released.
                updateSingleTable{
                    it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                    it.tableSelectedState.operationStateText = "待联台"
                }
            }
            // Table-level version of the shared-cart logic, with the cart index fixed at 0. The
            // out and in sides follow the same cases: none set, both set, only in set, or only out
            // set.
            TableOperationType.TurnTable,
            TableOperationType.TurnDish,
                TableOperationType.MergeTable -> {
                val outPosition = viewUiState.operationStepPositions.first
                val inPosition = viewUiState.operationStepPositions.second
                if (!table.tableSelectedState.isSelected) {
                    if (outPosition == null && inPosition == null) {
                        viewUiState.operationStepPositions = Pair(Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),0), viewUiState.operationStepPositions.second)
                        updateSingleTable{
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.First)
                        }
                        viewUiState.operationStep.value = TableOperationStepType.In
                    } else if (outPosition != null && inPosition != null) {
                        val oldIn = viewUiState.operationStepPositions.second?.first
                        val oldShareIn = viewUiState.operationStepPositions.second?.second
                        val oldOut = viewUiState.operationStepPositions.first?.first
                        val oldShareOut = viewUiState.operationStepPositions.first?.second
                        viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),0))
                        updateSingleTable{
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.Second)
                        }
                        oldIn?.let {
                            updateSingleTable(viewUiState.allTableData.regionList[0].tableList[it]) {
                                val isOutTable = oldOut == oldIn
                                it.tableSelectedState.isSelected = isOutTable
                                it.tableSelectedState.operationStateText = if (isOutTable) getOperationText(TableOperationTextType.First) else ""
                                it.carList.forEachIndexed { index, car ->
                                    if (oldShareIn != null && index == oldShareIn) {
                                        car.tableSelectedState.isSelected =
                                            false
                                        car.tableSelectedState.operationStateText =
                                            ""
                                    }
                                }
                            }
                        }
                        viewUiState.operationStep.value = TableOperationStepType.In
                    } else if (outPosition == null) {
                        viewUiState.operationStepPositions = Pair(Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),0), viewUiState.operationStepPositions.second)
                        updateSingleTable{
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.First)
                        }
                        viewUiState.operationStep.value = TableOperationStepType.In
                    } else {
                        viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),0))
                        updateSingleTable{
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.Second)
                        }
                    }
                } else if (outPosition != null || inPosition != null) {
                    if (outPosition != null && inPosition != null) {
                        val outIndex = outPosition.first
                        val inIndex = inPosition.first
                        // Example: out is (4,0) and in is (9,0). A click on table 4 clears out and
                        // returns the step to Out. A click on table 9 clears in. A click on any
                        // other selected table makes it the in side and clears table 9.
                        if (viewUiState.allTableData.regionList[0].tableList.indexOf(table) == outIndex) {
                            viewUiState.operationStepPositions = Pair(null, viewUiState.operationStepPositions.second)
                            updateSingleTable{
                                it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                                it.tableSelectedState.operationStateText = ""
                            }
                            viewUiState.operationStep.value = TableOperationStepType.Out
                        } else if (viewUiState.allTableData.regionList[0].tableList.indexOf(table) == inIndex) {
                            viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, null)
                            updateSingleTable{
                                it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                                it.tableSelectedState.operationStateText = ""
                            }
                        } else {
                            viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, Pair(viewUiState.allTableData.regionList[0].tableList.indexOf(table),0))
                            updateSingleTable{
                                it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                                it.tableSelectedState.operationStateText = getOperationText(TableOperationTextType.Second)
                            }
                            updateSingleTable(viewUiState.allTableData.regionList[0].tableList[inIndex]) {
                                it.tableSelectedState.isSelected = false
                                it.tableSelectedState.operationStateText = ""
                            }
                        }
                    } else if (outPosition == null) {
                        viewUiState.operationStepPositions = Pair(viewUiState.operationStepPositions.first, null)
                        updateSingleTable{
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = ""
                        }
                    } else {
                        viewUiState.operationStepPositions = Pair(null, viewUiState.operationStepPositions.second)
                        updateSingleTable{
                            it.tableSelectedState.isSelected = !it.tableSelectedState.isSelected
                            it.tableSelectedState.operationStateText = ""
                        }
                        viewUiState.operationStep.value = TableOperationStepType.Out
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Sums people across a snapshot of the union picks. An empty table contributes its first
     * cart's humanCount; any other table contributes its first cart's actualHumanCount. Example:
     * an empty table with humanCount 4 and an occupied one with actualHumanCount 3 give 7. Each
     * picked table needs at least one cart.
     */
    private fun getUnionTotalHumanCount(): Int {
        var totalCount = 0
        viewUiState.unionTableList.toList().forEach {
            totalCount += if (it.convertTableUiState().value == TableUIState.EmptyTable)
                it.carList[0].humanCount
            else
                it.carList[0].actualHumanCount
        }
        return totalCount
    }

    /**
     * Turn-table needs both sides here. Turn-dish and merge check the positions inside their own
     * methods. Normal and union modes do nothing.
     */
    private fun turnOrMergeTable(){
        when(viewUiState.operationMode.value){
            TableOperationType.TurnTable->{
                fsLogger.debug("lala1")
                // outPosition is only a presence check here; realTurnTable reads both positions
                // itself.
                val outPosition = viewUiState.operationStepPositions.first?:return
                val inPosition = viewUiState.operationStepPositions.second?:return
                // When the in table is shared, only the dialog is shown. realTurnTable then runs
                // only through TurnTableConfirmClick, which skips this check.
                if (viewUiState.allTableData.regionList[0].tableList[inPosition.first].shareFlag) {
                    setViewUiState(viewUiState.copy(showDialogState = TablePageDialogState.ShowTurnInShareTableDialog))
                    return
                }
                realTurnTable()
            }
            TableOperationType.TurnDish->{
                fsLogger.debug("lala2")
                realTurnDish()
            }
            TableOperationType.MergeTable->{
                realMergeTable()
            }
            else -> {}
        }
    }
    /** 拼桌转菜时若转入桌台为空台，需先开台创建购物车，再进入点餐 */
    private fun realTurnDish(){

        // Turn-dish needs both sides and a non-blank outerClickShopCarId, so it proceeds only
        // after SaveOuterOperationParams stored an outer cart. The out position itself only gates
        // the call.
        val outPosition = viewUiState.operationStepPositions.first?:return
        val inPosition = viewUiState.operationStepPositions.second?:return
        if (viewUiState.outerClickShopCarId.isBlank()){
            return
        }
        val inTable = viewUiState.allTableData.regionList[0].tableList[inPosition.first]
        // An empty in table is first opened with its first cart's humanCount and its qrCodeNo. On
        // success the selection is reset, the mode returns to Normal, and the page navigates with
        // the new cart's id. Failures are dropped.
        if (inTable.convertTableUiState().value ==TableUIState.EmptyTable){
            request({
                ApiManger.INSTANCE.baseApiService.openTable(
                    RequestBodyBuilder()
                        .put("customerNum", inTable.carList[0].humanCount.toString())
                        .put("qrCodeNo", inTable.qrCodeNo ?: "")
                        .build()
                )
            },{
                resetTableState()
                with(viewUiState) {
                    operationMode.value = TableOperationType.Normal
                    setViewUiState(copy())
                }
                sendEvent(TableEvent.NavToOrderMeal(it.humanCount, shopCarId = it.shopCarId, resultType = TablePageResultType.TurnDish))
            },{
            },true)
        }else{
            // An occupied in table uses the cart at the stored in index and navigates at once.
            // There is no server call, and the selection and mode are not reset.
            val turnInCar = inTable.carList[inPosition.second]
            sendEvent(TableEvent.NavToOrderMeal(turnInCar.humanCount.toString(), shopCarId = turnInCar.shopCarId?:"", resultType = TablePageResultType.TurnDish))
        }
    }
    /**
     * Merges the out cart into the in cart. The out id prefers outerClickShopCarId and otherwise
     * reads the cart at the out index. maxOf clamps a negative cart index to 0, so (3,-1) reads
     * cart 0 of table 3.
     */
    private fun realMergeTable(){
        val outer = viewUiState.operationStepPositions.first?:return
        val inner = viewUiState.operationStepPositions.second?:return
        val shopCarId = viewUiState.outerClickShopCarId
        val outShopCarId = shopCarId.ifBlank {
          viewUiState.allTableData.regionList[0].tableList[outer.first].carList[maxOf(0,outer.second)].shopCarId
        }
        // inShopCar is taken before the request, so the count and id used for navigation are those
        // of the cart picked at confirm time.
        val inShopCar = viewUiState.allTableData.regionList[0].tableList[inner.first].carList[maxOf(0,inner.second)]
        request(
            {
                ApiManger.INSTANCE.baseApiService.mergeTable(
                    RequestBodyBuilder()
                        .put("outShopCarId", outShopCarId ?: "")
                        .put("inShopCarId", inShopCar.shopCarId ?: "")
                        .build()
                )
            },
            {
                resetTableState()
                with(viewUiState) {
                    operationMode.value = TableOperationType.Normal
                    setViewUiState(copy())
                }
                // resultType is MergeTable only when outerClickShopCarId is set. A merge started
                // on this page reports Null.
                sendEvent(TableEvent.NavToOrderMeal(inShopCar.actualHumanCount.toString(), shopCarId = inShopCar.shopCarId?:"", resultType = if (viewUiState.outerClickShopCarId.isNotBlank()) TablePageResultType.MergeTable else TablePageResultType.Null))
                ToastManager.showToast("并台成功")
            }
        ,{
            it.printStackTrace()
        },true)
    }

    /**
     * A null response and a null or empty membershipInfos both store an empty list. After a search
     * the result is therefore never null, unlike after ClearMemberCache.
     */
    private fun findMembershipByLast4(phoneLast4: String) {
        request({
            ApiManger.INSTANCE.baseApiService.findMembershipByLast4(phoneLast4)
        },{
            if (it == null) {
                setViewUiState(viewUiState.copy(searchMemberResultList =  arrayListOf()))
                return@request
            }
            val memberInfoList = it.membershipInfos
            if (memberInfoList.isNullOrEmpty())
                setViewUiState(viewUiState.copy(searchMemberResultList = arrayListOf()))
            else
                setViewUiState(viewUiState.copy(searchMemberResultList = memberInfoList))
        },{
        },true)
    }


    /**
     * Turns the out cart to the in table. Out and in on the same table index are rejected with a
     * toast, so a cart of a shared table cannot be turned into its own table.
     */
    private fun realTurnTable() {
        val out = viewUiState.operationStepPositions.first?:return
        val `in` = viewUiState.operationStepPositions.second?:return
        if (out.first == `in`.first) {
            ToastManager.showToast("已拼桌的桌台不可以转到本桌桌台")
            return
        }
        // The body is built inside the request block, so positions and ids are read when that
        // block runs. The out id prefers outerClickShopCarId. The in side is sent as the table's
        // qrCodeNo, not as a cart id.
        request({
            val shopCarId = viewUiState.outerClickShopCarId
            val outShopCarId = shopCarId.ifBlank {
                viewUiState.allTableData.regionList[0].tableList[out.first].carList[maxOf(0,out.second)].shopCarId
            }
            val inQrCodeNo = viewUiState.allTableData.regionList[0].tableList[`in`.first].qrCodeNo
            ApiManger.INSTANCE.baseApiService.turnTable(RequestBodyBuilder().put("outShopCarId", outShopCarId?:"").put("inQrCodeNo", inQrCodeNo?:"").build())
        },{
            resetTableState()
            with(viewUiState) {
                operationMode.value = TableOperationType.Normal
                setViewUiState(copy())
            }
            // The people count is read from the first cart of currentClickTable, while the cart id
            // for navigation comes from the response.
            val shopCarInfo =
                viewUiState.currentClickTable?.carList?.get(0)?.humanCount
            sendEvent(
                TableEvent.NavToOrderMeal(
                    shopCarInfo.toString(),
                    shopCarId = it.shopCarId,
                    resultType = if (viewUiState.outerClickShopCarId.isNotBlank()) TablePageResultType.TurnTable else TablePageResultType.Null
                )
            )
        },{
        },true)
    }

    /**
     * humanCount is a decimal string. "0" or any other non-positive value makes the count the sum
     * from getUnionTotalHumanCount. toInt throws on text that is not a number.
     */
    private fun unionTable(humanCount: String ="0") {
        val unionSize = viewUiState.unionTableList.size
        val customerNum =
            if (humanCount.toInt()>0)
                humanCount.toInt()
            else
                getUnionTotalHumanCount()
        customerNum.let {
            // 总人数要大于等于桌台数
            if (customerNum < unionSize) {
                ToastManager.showToast("联台总人数需大于等于桌台数")
                return@let
            }
            //选择的不足两个也不能联台
            if (unionSize < 2) {
                return@let
            }
            // Sends every picked table's qrCodeNo, nulls included, with the people count. On
            // success the list is refetched, the mode returns to Normal, the union list is cleared
            // in place and the dialog closes. Failures are dropped.
            request({
                val unionSelectedPositions = mutableListOf<String?>()
                viewUiState.unionTableList.toList().forEach { unionSelectedPositions.add(it.qrCodeNo) }
                ApiManger.INSTANCE.baseApiService.unionTable(RequestBodyBuilder().put("qrCodeNoList",unionSelectedPositions).put("customerNum",customerNum).build())
            },{
                getTableList(keyword ="")
                with(viewUiState) {
                    operationMode.value = TableOperationType.Normal
                    unionTableList.clear()
                    setViewUiState(
                        copy(
                            showDialogState = TablePageDialogState.Dismiss
                        )
                    )
                }
            },{
            },true)
        }
    }
    // 按桌号更新当前区域列表中的单个桌台，并刷新列表
    private fun updateSingleTable( table:Table?=viewUiState.currentClickTable,expression: (Table)->Unit){
        // Works on a shallow copy of the current region's list, so expression mutates the same
        // Table object that the region holds. The target is found by tableNo, not by identity, so
        // a Table taken from another list still maps as long as its tableNo appears in the current
        // region. Removing it and reinserting it at oldIndex keeps its position.
        // tempHelpListRefresh is flipped so each call yields a different state; with no match the
        // list is unchanged but still pushed.
        val newTableList = ArrayList(viewUiState.allTableData.regionList[viewUiState.currentSelectedRegionIndex].tableList)
        // 找到列表中与传入桌台同号的目标桌台
        val newCurrentTable = newTableList.firstOrNull { it.tableNo == table?.tableNo }
        newCurrentTable?.let {
            val oldIndex = newTableList.indexOf(newCurrentTable)
            newTableList.remove(newCurrentTable)
            expression(newCurrentTable)
            print("new table state = ${newCurrentTable.carList[0].tableState}")
            newTableList.add(oldIndex,newCurrentTable)
        }
        setViewUiState(viewUiState.copy(currentRegionTableList = newTableList, currentSelectedRegionIndex = viewUiState.currentSelectedRegionIndex, tempHelpListRefresh = !viewUiState.tempHelpListRefresh))
    }
    // 按桌号更新当前区域中对应桌台的指定购物车
    private fun updateSingleCar( table:Table?=viewUiState.currentClickTable,carIndex:Int =0, carOperationExpression: (Car)->Unit){
        // Runs later on an IO coroutine, so callers see the change only after they return. The
        // region list is copied shallowly, so Region, Table and Car objects are shared, and
        // carOperationExpression mutates them in place on every table in the current region with
        // the given tableNo. allTableData and currentClickTable are then assigned directly,
        // without setViewUiState. currentClickTable now points at the table just touched.
        viewModelScope.launch {
            // 给实际桌台添加已选择参数
            withContext(Dispatchers.IO){
                table?.let {
                    val newTableData = AllTypeTableListBean(ArrayList(viewUiState.allTableData.regionList),viewUiState.allTableData.unpayAmount,viewUiState.allTableData.unpayCustomerNum,viewUiState.allTableData.unpayTableNum,viewUiState.allTableData.tableTimeDisplay)
                    val expression = newTableData.regionList[viewUiState.currentSelectedRegionIndex].tableList.filter { it.tableNo == table.tableNo }
                    expression.forEachIndexed { _, car ->
                        carOperationExpression(car.carList[carIndex])
                    }
                    viewUiState.allTableData = newTableData
                    viewUiState.currentClickTable = newTableData.regionList[viewUiState.currentSelectedRegionIndex].tableList.firstOrNull { it.tableNo == table.tableNo }
                }
            }
        }
    }


    /**
     * showLoading fills the last argument of request. clearTable and unLockTable pass false for a
     * silent refresh, FetchTableList passes the intent's flag, and unionTable and cancelUnionTable
     * keep the default true. Fetch errors are dropped.
     */
    private fun getTableList(keyword:String="",showLoading:Boolean = true){
        val body = RequestBodyBuilder()
            .put("keyword", keyword)
            .build()
        request({
            ApiManger.INSTANCE.baseApiService.getTableList(body)
        }, {
            // The regions are assembled and the outer cart (turn dish / turn / merge from ordering)
            // is marked as the "out" side; FetchDataFinished then lets the page show its content.
            viewModelScope.launch { loadTableList(it) }
        },{
        },showLoading)
    }


    /**
     * Opens the tapped table. qrCodeNo comes from currentClickTable, or "" when none is stored. On
     * success the page navigates with the people count, member number, table number and cart id
     * from the response.
     */
    private fun openTable(customerCount: String,memberPhone:String) {
        val requestBody = RequestBodyBuilder()
            .put("customerNum", customerCount)
            .put("memberPhone", memberPhone)
            .put("qrCodeNo", viewUiState.currentClickTable?.qrCodeNo.orEmpty())
            .build()
        request(
            { ApiManger.INSTANCE.baseApiService.openTable(requestBody) }
            , {
                sendEvent(TableEvent.NavToOrderMeal(it.humanCount, it.memberNum, it.tableNo, it.shopCarId,
                    TablePageResultType.OpenTable))
            },
            {
                it.printStackTrace()
            },
            true
        )
    }

    /**
     * An explicit cart id wins. Otherwise the first cart of currentClickTable is cleared, or "" is
     * sent when neither exists. Success triggers a refresh without the loading indicator.
     */
    private fun clearTable(shopCarId:String? = null) {
        val requestBody = RequestBodyBuilder()
            .put("shopCarId", shopCarId?:viewUiState.currentClickTable?.carList?.get(0)?.shopCarId.orEmpty())
            .build()
        request(
            { ApiManger.INSTANCE.baseApiService.clearTable(requestBody) }
            , {
                viewModelScope.launch {
                    getTableList(showLoading = false)
                }
            },
            {
                it.printStackTrace()
            },
            true
        )
    }

    /**
     * After the server undoes the union for the given cart, the list is refreshed with the loading
     * indicator. Errors only print their stack trace.
     */
    private fun cancelUnionTable(shopCarId: String) {
        val requestBody = RequestBodyBuilder()
            .put("shopCarId", shopCarId)
            .build()
        request({
            ApiManger.INSTANCE.baseApiService.cancelUnionTable(requestBody)
        }, {
            getTableList()
        }, {
            it.printStackTrace()
        }, true)
    }

    /**
     * Makes two chained calls. The MD5 of the password goes to isOperator, and only if that
     * succeeds is unlockTable sent for the first cart of currentClickTable, read at that moment. A
     * silent refresh follows. A failure at either step is dropped without feedback.
     */
    private fun unLockTable(pwd: String) {
        val requestBody = RequestBodyBuilder()
            .put("password", Md5Util.getMd5Str(pwd))
            .build()
        request({
            ApiManger.INSTANCE.baseApiService.isOperator(requestBody)
        }, {
            val unlockRequestBody = RequestBodyBuilder()
                .put("shopCarId", viewUiState.currentClickTable?.carList?.get(0)?.shopCarId.orEmpty())
                .build()
            request({
                ApiManger.INSTANCE.baseApiService.unlockTable(unlockRequestBody)
            }, {
                viewModelScope.launch {
                    getTableList(showLoading = false)
                }
            }, {
            }, true)
        }, {
        }, true)
    }

    /**
     * The index is not range-checked against regionList. The region's own list becomes
     * currentRegionTableList; updateSingleTable copies it before changing it.
     */
    private fun switchRegionTab(index: Int) {
        setViewUiState(
            viewUiState.copy(
                currentSelectedRegionIndex = index,
                currentRegionTableList = viewUiState.allTableData.regionList[index].tableList
            )
        )
    }

    /**将桌台列表接口返回的数据组装为按区域划分的列表
     * @param data 接口返回的原始数据
     * */
    fun handleAssembleListData(data: AllTypeTableListBean?):AllTypeTableListBean? {

        // A null input gives null. The result always starts with the all-tables region. The
        // settle-back and union regions follow only when they hold tables, and then come the
        // server's regions. Example: two server regions, one settle-back table and no union tables
        // give four regions. data is changed in place and returned, so lists built here put the
        // all-tables region at regionList[0], the index that operationStepPositions read from.
        data ?:return null
        val allTabData = Region("全部",data.getAllTableList())
        val settleBackData = Region("反结账",data.getSettleBackList())
        val unionData = Region("联台区",data.getUnionTableList())
        val finalData = arrayListOf<Region>(allTabData)
        if (settleBackData.tableList.isNotEmpty()) {
            finalData.add(settleBackData)
        }

        if (unionData.tableList.isNotEmpty()) {
            finalData.add(unionData)
        }
        finalData.addAll(data.regionList)
        data.regionList = finalData
        return data
    }

    /**
     * Filters currentRegionTableList by a UI state. ShareTable, UnionTable and Unknown filters
     * always give an empty list. Union tables match by their first cart's state code, and shared
     * tables match when any of their carts does, being added only once. Other tables match by
     * their own UI state.
     */
    fun getFilterTable(filterState: TableUIState): ArrayList<Table> {
        val table = arrayListOf<Table>()
        if (filterState ==TableUIState.ShareTable || filterState ==TableUIState.UnionTable || filterState ==TableUIState.Unknown) return table
        viewUiState.currentRegionTableList.let { tables ->
            if (tables.isEmpty()) return table
            tables.forEach { candidate ->
                val tableState = candidate.convertTableUiState()
                if (tableState.value == TableUIState.ShareTable || tableState.value == TableUIState.UnionTable) {
                    var carState: TableUIState = TableUIState.Unknown
                    if (tableState.value == TableUIState.UnionTable) {
                        // Codes 0 to 3 map to empty, to-order, to-settle and to-clear. Anything
                        // else, such as 4, is Unknown and never matches. Example: a shared table
                        // whose carts hold 1 and 2 appears under ToOrderTable and ToSettleTable
                        // but not under EmptyTable.
                        carState = when (candidate.carList[0].tableState) {
                            0 -> TableUIState.EmptyTable
                            1 -> TableUIState.ToOrderTable
                            2 -> TableUIState.ToSettleTable
                            3 -> TableUIState.ToClearTable
                            else -> TableUIState.Unknown
                        }
                        if (carState != TableUIState.Unknown) {
                            if (carState == filterState) {
                                table.add(candidate)
                            }
                        }
                    } else {
                        candidate.carList.forEach loop@{
                            carState = when (it.tableState) {
                                0 -> TableUIState.EmptyTable
                                1 -> TableUIState.ToOrderTable
                                2 -> TableUIState.ToSettleTable
                                3 -> TableUIState.ToClearTable
                                else -> TableUIState.Unknown
                            }
                            if (carState == TableUIState.Unknown) return@loop
                            if (carState == filterState) {
                                if (!table.contains(candidate))
                                    table.add(candidate)
                            }
                        }
                    }
                } else {
                    if (tableState.value == filterState) {
                        table.add(candidate)
                    }
                }
            }
        }
        return table
    }

    /**
     * Gives the label for a picked side. Merge mode uses merge labels, and union mode returns the
     * union text whatever the type. Every other mode, including turn-dish and Normal, uses the
     * turn labels. First marks the out side, Second the in side, and Both a shared table holding
     * both.
     */
    private fun getOperationText(type: TableOperationTextType)= if (viewUiState.operationMode.value ==TableOperationType.MergeTable) when(type){
        TableOperationTextType.First-> "待合并"
        TableOperationTextType.Second-> "合并至"
        TableOperationTextType.Both-> "拼桌内合并"
        else -> ""
    } else if (viewUiState.operationMode.value ==TableOperationType.UnionTable) "待联台" else when(type){
        TableOperationTextType.First-> "待转出"
        TableOperationTextType.Second-> "待转入"
        TableOperationTextType.Both-> "拼桌内转入"
        else -> ""
    }
}
