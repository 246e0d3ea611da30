/*
 * Builds the table-management screen as a Compose function that draws its state from a
 * TableViewModel and sends every user action back to it as a TableViewIntent dispatch. When the
 * page enters composition it starts a polling flow that asks for the table list every ten seconds,
 * and it cancels that flow when the page leaves. The content stays hidden until shortly after the
 * view state first arrives. Once shown, the page has a tab row with a refresh button, an operation
 * menu, the table list, a bottom bar picked by operation mode and one dialog picked from
 * showDialogState. A non-blank outer shop car id changes the layout and hides the operation menu.
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.push.registerOtherDeviceDataObserver
import com.talvilia.business.table.dialog.OpenTableDialog
import com.talvilia.business.table.dialog.ShareTableDialog
import com.talvilia.business.table.dialog.UnLockTableDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import moe.tlaster.precompose.viewmodel.viewModelScope

import unnamed.CommonConfirmDialog
import unnamed.TableBottomStateSwitcher
import unnamed.TableListContent
import unnamed.TableOperationConfirmSnap
import unnamed.TableOperationType
import unnamed.TablePageDialogState
import unnamed.TableTopBar
import unnamed.TableViewIntent
import unnamed.TableViewModel

/**
 * The default factory throws, so reading LocalTableViewModel outside a provider fails with
 * IllegalStateException instead of quietly creating a second view model.
 */
val LocalTableViewModel = compositionLocalOf<TableViewModel> {
    throw IllegalStateException("pls init TableViewModel")
}
/**
 * When outerShopCarId is non-blank, outerShopCarId and outerOperationType are saved into the view
 * model, the tab row widens and the operation menu is hidden; a null, empty or whitespace-only id
 * leaves the normal layout.
 */
@Composable
fun TableMain(
    outerShopCarId: String? = null,
    outerOperationType: Int? = null
){
    // rememberSaveable keeps the same TableViewModel across recompositions, and the `by` delegate
    // makes reads return the view model itself rather than its state holder.
    val initViewModel: TableViewModel by rememberSaveable {
        mutableStateOf(TableViewModel())
    }
    // Every composable inside this block can read the same view model through
    // LocalTableViewModel.current without receiving it as a parameter.
    CompositionLocalProvider(LocalTableViewModel provides initViewModel) {
        val vm = LocalTableViewModel.current
        val coroutineScop = rememberCoroutineScope()
        // Keeping the polling job lets the effect skip starting a second poller while one exists,
        // and lets onDispose cancel it.
        var tableListTimePoller: Job? by remember {
            mutableStateOf<Job?>(null)
        }
        // While false, only the top bar and spacer render; the delayed launch below sets it to
        // true.
        var showContent by remember { mutableStateOf(false) }
        // Keyed on vm, so the effect runs once per view model instance; a new instance would first
        // dispose the old effect and cancel its poller.
        DisposableEffect(vm) {
            // periodic refresh of the table list while the page is shown
            if (tableListTimePoller == null)tableListTimePoller = flow {
                // The first emit happens at once, then one follows every 10 s (0 s, 10 s, 20
                // s...); the endless loop stops only when the collecting job is cancelled, since
                // delay is cancellable.
                while (true) {
                    emit(Unit)
                    delay(10_000)
                }
            }.flowOn(Dispatchers.Main).onEach {
                vm.dispatch(TableViewIntent.FetchTableList())
            }.launchIn(coroutineScop)
            // isNullOrBlank means null, "" and "   " all skip saving the outer parameters.
            if (!outerShopCarId.isNullOrBlank()){
                vm.dispatch(TableViewIntent.SaveOuterOperationParams(outerShopCarId, outerOperationType))
            }
            // Nulling the job after cancelling lets a later run of the effect pass the null check
            // and start a fresh poller.
            onDispose {
                tableListTimePoller?.cancel()
                tableListTimePoller = null
            }
        }
        //防抖
        LaunchedEffect(vm.viewUiState) {
            // Only the first change of viewUiState schedules the reveal. The coroutine runs in
            // coroutineScop rather than the effect's scope, so a key change within the 100 ms does
            // not cancel the pending reveal; it may queue a second one, and both set the same true
            // value.
            if (!showContent){
                coroutineScop.launch {
                    delay(100)
                    showContent = true
                }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(mainBackgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ){
            // The callback passed to registerOtherDeviceDataObserver fetches the table list at
            // once, then the union table list one second later with submitUpdate = true.
            registerOtherDeviceDataObserver {
                vm.dispatch(TableViewIntent.FetchTableList())
                coroutineScop.launch {
                    delay(1000)
                    vm.dispatch(TableViewIntent.FetchUnionTableList(submitUpdate = true))
                }
            }
            TableTopBar()
            Spacer(modifier = Modifier.height(10.dp))
            if (showContent){
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
                    Column(
                        Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ){
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.Transparent),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Example: with no outer id, padding is start 20dp and end 0dp, and
                            // the row takes 90% of the width, leaving the rest for the 3dp spacer
                            // and the operation menu. With an outer id, padding is 20dp on both
                            // sides and the row takes the full width, because the menu is not
                            // drawn.
                            Row(
                                modifier = Modifier
                                    .padding(start = 20.dp, end = if (outerShopCarId.isNullOrBlank()) 0.dp else 20.dp)
                                    .background(Color.White, shape = RoundedCornerShape(10.dp))
                                    .fillMaxWidth(if (outerShopCarId.isNullOrBlank()) 0.9f else 1f)
                                    .wrapContentHeight(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The tab takes 90% of the inner row and the refresh label fills
                                // what remains.
                                TableListTab(
                                    modifier = Modifier
                                        .padding(end = 3.dp)
                                        .background(Color.White, shape = RoundedCornerShape(10.dp))
                                        .fillMaxWidth(0.9f)
                                        .wrapContentHeight(Alignment.CenterVertically),
                                )
                                // Tapping the label fetches the table list immediately instead of
                                // waiting for the next poll tick.
                                Text(
                                    text = "刷新",
                                    modifier = Modifier
                                        .padding(3.dp)
                                        .background(
                                            mainThemeColor.copy(.1f),
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .fillMaxWidth()
                                        .height(41.dp)
                                        .wrapContentSize(Alignment.Center)
                                        .clip(RoundedCornerShape(10.dp))
                                        . clickable {
                                            vm.dispatch(TableViewIntent.FetchTableList())
                                        },
                                    color = mainThemeColor,
                                    textAlign = TextAlign.Center
                                )
                            }
                            Spacer(modifier = Modifier.width(3.dp))
                            if (outerShopCarId.isNullOrBlank()){
                                // The labels are turn table, merge table and union table, and
                                // their list positions are the ids matched below.
                                val items = listOf("转台", "并台", "联台")
                                // The selected index maps 0 to TurnTable, 1 to MergeTable and 2 to
                                // UnionTable; any other index dispatches a null operation type.
                                TableOperationDropDownMenu(
                                    items,
                                    "桌台操作",
                                    onItemSelected = remember(vm) {{ id->
                                        vm.dispatch(TableViewIntent.SwitchTableOperationType(
                                            when(id){
                                                0 -> TableOperationType.TurnTable
                                                1 -> TableOperationType.MergeTable
                                                2 -> TableOperationType.UnionTable
                                                else -> null
                                            }
                                        ))
                                    }}
                                )
                            }
                        }
                        // remember(vm) keeps one lambda instance across recompositions, and it
                        // forwards each tab submission as UpdateSingleTableState.
                        TableListContent(
                            onTableTabSubmit = remember(vm) { { vm.dispatch(
                                TableViewIntent.UpdateSingleTableState(it))
                            } }
                        )
                    }
                    // Any of these four modes replaces the bottom switcher with the confirmation
                    // snap. TurnDish is matched here even though the menu above never selects it.
                    if (vm.uiState.operationMode.value == TableOperationType.TurnTable ||
                        vm.uiState.operationMode.value == TableOperationType.TurnDish ||
                        vm.uiState.operationMode.value == TableOperationType.MergeTable ||
                        vm.uiState.operationMode.value == TableOperationType.UnionTable
                    ){
                        TableOperationConfirmSnap()
                    }else{
                        // The switcher is hidden when the selected region's name equals the
                        // union-table region label. The list is indexed directly, so
                        // currentSelectedRegionIndex must lie within regionList or this line
                        // throws.
                        if (vm.viewUiState.allTableData.regionList[vm.viewUiState.currentSelectedRegionIndex].regionalName != "联台区"){
                            TableBottomStateSwitcher()
                        }
                    }
                    // At most one dialog is drawn, picked by the current state; Dismiss and any
                    // other state fall into the empty else branch.
                    when(vm.viewUiState.showDialogState){
                        TablePageDialogState.ShowOpenTableDialog-> {
                            // currentDiningNumber comes from humanCount of the clicked table's
                            // first car; it is null when no table is clicked or its car list is
                            // empty.
                            OpenTableDialog(
                                orderNo = vm.viewUiState.currentClickTable?.tableNo,
                                isUnionTable = vm.viewUiState.operationMode.value == TableOperationType.UnionTable,
                                unionTableInfoList = vm.viewUiState.searchMemberResultList,
                                currentDiningNumber = vm.viewUiState.currentClickTable?.carList?.firstOrNull()?.humanCount,
                                onDismissRequest = remember(vm) { { vm.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) } }
                            )
                        }
                        TablePageDialogState.ShowUnlockTableDialog -> {
                            // Inside this branch the comparison is always true. A new state object
                            // is built on every recomposition, so no shown state remembers it.
                            UnLockTableDialog(
                                isShowDialog = mutableStateOf(vm.viewUiState.showDialogState == TablePageDialogState.ShowUnlockTableDialog),
                                onDismissRequest = remember(vm) { { vm.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) } },
                                onConfirm = remember(vm) { {password -> vm.dispatch(TableViewIntent.UnlockTableConfirmClick(password))} }
                            )
                        }

                        is TablePageDialogState.ShowClearTableDialog -> {
                            // The branch is matched with `is`, and the state is cast again here to
                            // read shopCarId. Because shopCarId is a remember key, opening this
                            // dialog for another car rebuilds the confirm lambda with the new id.
                            val shopCarId = (vm.viewUiState.showDialogState as TablePageDialogState.ShowClearTableDialog).shopCarId
                            CommonConfirmDialog(
                                isShowDialog = mutableStateOf(true),
                                editContent = {
                                    Text(text = vm.viewUiState.currentClickTable?.tableNo ?: "")
                                },
                                onDismissRequest = remember(vm) { { vm.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) } },
                                onConfirm = remember(vm, shopCarId) {
                                    {vm.dispatch(TableViewIntent
                                        .ClearTableConfirmClick(shopCarId))}
                                }
                            )
                        }
                        // The confirm dispatch carries no argument, so TurnTableConfirmClick has
                        // to work from state already held by the view model.
                        TablePageDialogState.ShowTurnInShareTableDialog -> {
                            CommonConfirmDialog(
                                isShowDialog = mutableStateOf(vm.viewUiState.showDialogState == TablePageDialogState.ShowTurnInShareTableDialog),
                                editContent = {
                                    Text(text = vm.viewUiState.currentClickTable?.tableNo ?: "")
                                },
                                onDismissRequest = remember(vm) { { vm.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) } },
                                onConfirm = remember(vm) {
                                    {vm.dispatch(TableViewIntent.TurnTableConfirmClick)}
                                }
                            )
                        }
                        TablePageDialogState.ShowShareTableDialog -> {
                            // With no clicked table, nothing renders even though the state asks
                            // for the share dialog.
                            vm.viewUiState.currentClickTable?.let {
                                ShareTableDialog(
                                    targetTable = it,
                                    onDismissRequest = remember(vm) { { vm.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) } },
                                    onShareComplete = remember(vm) { {
                                        // The refresh after sharing is launched in viewModelScope
                                        // instead of coroutineScop.
                                        vm.viewModelScope.launch {
                                            vm.dispatch(TableViewIntent.FetchTableList())
                                        }
                                    }
                                    }
                                )
                            }
                        }
                        else->{

                        }
                    }
                }
            }
        }
        //门店未上班
        val handoverManager = HandoverManager.get()
        // This runs on every recomposition of this block, so the check repeats each time and the
        // dialog is shown whenever shouldShowStartWorkDialog returns true.
        if (handoverManager.shouldShowStartWorkDialog()) {
            handoverManager.showStartWorkDialog()
        }
        // Keyed on Unit, this fetches once on entering composition, along with the poller's
        // immediate first emit.
        LaunchedEffect(key1 = Unit, block = {
            vm.dispatch(TableViewIntent.FetchTableList())
        })
    }
}
