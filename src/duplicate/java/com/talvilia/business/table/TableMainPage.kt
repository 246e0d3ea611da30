/*
 * Builds the main table screen. It creates one TableViewModel, publishes it through
 * LocalTableViewModel so that child composables such as TableTopBar and TableListContent can read
 * the same instance, and sends every user action to it as a TableViewIntent. A polling flow and an
 * effect keyed on viewUiState run alongside the UI: the first feeds poll results back through
 * tableMainOnPoll, and the second decides when the main content may appear. Which operation bar
 * and which dialog show is derived entirely from viewUiState, and closing any dialog resets it by
 * dispatching NotifyDialogState(Dismiss).
 */
package com.talvilia.business.table

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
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

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.push.registerOtherDeviceDataObserver
import com.talvilia.business.table.dialog.OpenTableDialog
import com.talvilia.business.table.dialog.ShareTableDialog
import com.talvilia.business.table.dialog.UnLockTableDialog
import com.talvilia.business.base.HandoverManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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
 * Has no default, so any composable that reads it outside a TableMain provider fails at once with
 * the error message.
 */
val LocalTableViewModel: ProvidableCompositionLocal<TableViewModel> = compositionLocalOf<TableViewModel> { error("pls init TableViewModel") }

@Composable
fun TableMain(outerShopCarId: String? = null, outerOperationType:Int?=null) {
    // The view model is built only on the first composition and then kept, so recompositions and
    // the effects keyed on it all see one instance.
    val viewModel = rememberSaveable { mutableStateOf(TableViewModel()) }
    CompositionLocalProvider(LocalTableViewModel provides viewModel.value) {
        // Reads back the instance just provided, so this block uses the same object as the
        // descendants that read LocalTableViewModel.
        val viewModel = LocalTableViewModel.current
        val coroutine = rememberCoroutineScope()
        // Holds the running poll job, so the effect below can skip starting a second poller when
        // the job is already set.
        var tableListTimePoller by remember{ mutableStateOf<Job?>(null) }
        // Stays false until tableMainViewStateEffect reports otherwise; until then only the top
        // bar and the spacer are drawn.
        var showScaffold by remember { mutableStateOf(false) }


        // Keyed on the view model, so it runs once for the single instance, and onDispose runs
        // when TableMain leaves composition.
        DisposableEffect(viewModel) {
            if(tableListTimePoller == null){
                // The flow hands its own collector to tableListPoll, which decides what is emitted
                // and when. Each value is passed to tableMainOnPoll on the main dispatcher. The
                // job belongs to the composition's coroutine scope.
                tableListTimePoller = flow {
                    tableListPoll(this)
                }.flowOn(Dispatchers.Main).onEach {
                    tableMainOnPoll(viewModel, it)
                }.launchIn(coroutine)
            }
            // Outer parameters are saved only when a non-blank shop cart id is given. The
            // operation type may still be null.
            if(!outerShopCarId.isNullOrBlank()){
                viewModel.dispatch(
                    TableViewIntent.SaveOuterOperationParams(
                        outerShopCarId,
                        outerOperationType
                    )
                )
            }

            // Cancels the poller through disposeTableListTimePoller when the screen is disposed.
            onDispose {
                disposeTableListTimePoller(tableListTimePoller)
            }
        }

        // Restarts whenever viewUiState changes. The callback is the only place where showScaffold
        // is set.
        LaunchedEffect(viewModel.viewUiState){
            tableMainViewStateEffect(viewModel,coroutine) { showScaffold = it }
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(mainBackgroundColor)
        ) {
            registerOtherDeviceDataObserver { //全局监听其它端在数据新增/修改/作废时需要通知进行重新拉取
                // Any change notice from another device triggers a full reload of the table list.
                viewModel.dispatch(TableViewIntent.FetchTableList())
            }

            TableTopBar()

            Spacer(modifier = Modifier.height(10.dp))

            if (showScaffold) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Row(modifier = Modifier.fillMaxWidth().background(color = Color.Transparent)) {
                            // Without an outer cart id, this row takes 90% of the width and has no
                            // end padding, which leaves space for the operation drop-down. With an
                            // id, the drop-down is hidden, so the row fills the width with 20dp
                            // padding on both sides.
                            Row(modifier = Modifier
                                .padding(start = 20.dp, end = if(outerShopCarId.isNullOrBlank()) 0.dp else 20.dp)
                                .background(
                                    color = Color.White,
                                    shape = RoundedCornerShape(10.dp)
                                )
                                .fillMaxWidth(if(outerShopCarId.isNullOrBlank()) 0.9f else 1f)
                                .wrapContentHeight()) {
                                // The tab strip takes 90% of the white row, and the refresh button
                                // fills what is left.
                                TableListTab(
                                    modifier = Modifier
                                        .padding(end = 3.dp)
                                        .background(
                                            color = Color.White,
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .fillMaxWidth(0.9f)
                                        .wrapContentHeight(Alignment.CenterVertically)
                                )

                                // Tapping the refresh label reloads the table list on demand,
                                // without waiting for the next poll.
                                Text(
                                    text = "刷新",
                                    modifier = Modifier
                                        .padding(3.dp)
                                        .background(
                                            color = mainThemeColor.copy(alpha = 0.1f),
                                            shape = RoundedCornerShape(10.dp)
                                        )
                                        .fillMaxWidth()
                                        .height(41.dp)
                                        .wrapContentSize(Alignment.Center)
                                        .clip(shape = RoundedCornerShape(10.dp))
                                        .clickable {
                                            viewModel.dispatch(TableViewIntent.FetchTableList())
                                        },
                                    color = mainThemeColor,
                                    textAlign = TextAlign.Center
                                )
                            }

                            Spacer(modifier = Modifier.width(3.dp))
                            // Table operations are offered only when the screen was opened without
                            // an outer cart id.
                            if(outerShopCarId.isNullOrBlank()){
                                val dropDownMenuItems: List<String> = listOf("转台", "并台", "联台")

                                // The callback receives the chosen item's index. Indices 0, 1 and
                                // 2 map to TurnTable, MergeTable and UnionTable in list order, and
                                // any other index sends null as the operation type.
                                TableOperationDropDownMenu(dropDownMenuItems, "桌台操作") {
                                    viewModel.dispatch(
                                        TableViewIntent.SwitchTableOperationType(
                                            tableType = when (it) {
                                                0 -> TableOperationType.TurnTable
                                                1 -> TableOperationType.MergeTable
                                                2 -> TableOperationType.UnionTable
                                                else -> null
                                            }
                                        )
                                    )
                                }
                            }

                        }

                        // The callback's argument is passed unchanged in an UpdateSingleTableState
                        // intent.
                        TableListContent {
                            viewModel.dispatch(TableViewIntent.UpdateSingleTableState(it))
                        }

                        // Any of the four multi-table modes replaces the bottom switcher with the
                        // confirmation bar.
                        when (viewModel.uiState.operationMode.value) {
                            TableOperationType.TurnTable, TableOperationType.TurnDish, TableOperationType.MergeTable, TableOperationType.UnionTable -> {//转台/转菜/并台/联台操作界面
                                TableOperationConfirmSnap()
                            }
                            else -> {//个人桌台操作界面
                                // This expects currentSelectedRegionIndex to lie inside
                                // regionList, because indexing outside it throws. The switcher is
                                // hidden only for the region whose name equals the literal
                                // compared here.
                                if (viewModel.viewUiState.allTableData.regionList[viewModel.viewUiState.currentSelectedRegionIndex].regionalName != "联台区") {
                                    TableBottomStateSwitcher()
                                }
                            }
                        }

                        // Binding the state lets the ShowClearTableDialog branch smart-cast it and
                        // read its shopCarId.
                        when(val tableDialogState = viewModel.viewUiState.showDialogState){
                            TablePageDialogState.ShowOpenTableDialog -> {
                                // The table number and first car are read from currentClickTable
                                // and are null when no table is selected. For example, a table
                                // with no cars gives a null initial human count. The dialog opens
                                // in union mode only while operationMode is UnionTable.
                                OpenTableDialog(
                                    viewModel.viewUiState.currentClickTable?.tableNo,
                                    isUniteTable = viewModel.viewUiState.operationMode.value == TableOperationType.UnionTable,
                                    searchMemberResultList = viewModel.viewUiState.searchMemberResultList,
                                    carNoContentInitText = viewModel.viewUiState.currentClickTable?.carList?.firstOrNull()?.humanCount
                                ) {
                                    viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss))
                                }
                            }

                            TablePageDialogState.ShowTurnInShareTableDialog -> {
                                // Inside this branch the comparison is always true, so the dialog
                                // starts visible on each composition. Closing it goes through the
                                // Dismiss intent.
                                CommonConfirmDialog(
                                    mutableStateOf(viewModel.viewUiState.showDialogState == TablePageDialogState.ShowTurnInShareTableDialog),
                                    textContent = {
                                        turnInShareDialogContent(viewModel)
                                    },
                                    onDismiss = {
                                        viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss))
                                    },
                                    onConfirm = {
                                        viewModel.dispatch(TableViewIntent.TurnTableConfirmClick)
                                    }
                                )
                            }

                            TablePageDialogState.ShowShareTableDialog -> {
                                // The share dialog is drawn only while a table is selected.
                                // Otherwise this branch draws nothing.
                                viewModel.viewUiState.currentClickTable?.let {
                                    ShareTableDialog(it, onDismissRequest = {
                                        viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss))
                                    }){
                                        // The confirm work runs in the view model's scope, so it
                                        // is not cancelled when this composable leaves
                                        // composition.
                                        viewModel.viewModelScope.launch {
                                            shareTableConfirm(viewModel)
                                        }
                                    }
                                }
                            }

                            TablePageDialogState.ShowUnlockTableDialog -> {
                                UnLockTableDialog(
                                    mutableStateOf(viewModel.viewUiState.showDialogState == TablePageDialogState.ShowUnlockTableDialog),
                                    onDismiss = {
                                        viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss))
                                    },
                                    onConfirm = {
                                        viewModel.dispatch(TableViewIntent.UnlockTableConfirmClick(password = it))
                                    }
                                )
                            }

                            is TablePageDialogState.ShowClearTableDialog -> {
                                // The cart id is taken from the dialog state when this branch is
                                // composed, and confirm dispatches that id.
                                val shopcarid = tableDialogState.shopCarId
                                CommonConfirmDialog(
                                    mutableStateOf(true),
                                    textContent = {
                                        clearTableDialogContent(viewModel)
                                    },
                                    onDismiss = {
                                        viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss))
                                    },
                                    onConfirm = {
                                        viewModel.dispatch(TableViewIntent.ClearTableConfirmClick(shopcarid))
                                    }
                                )
                            }
                            else -> {}
                        }

                    }
                }
            }
        }

        //开工/交接班 弹窗
        val handoverManager = HandoverManager.get()
        // The check runs on every recomposition, so the start-work or handover dialog is shown
        // whenever the manager reports it is due.
        if (handoverManager.shouldShowStartWorkDialog()) {
            handoverManager.showStartWorkDialog()
        }

        // The Unit key makes initialisation run once, when TableMain first enters composition, and
        // not on recompositions.
        LaunchedEffect(Unit) {
            tableMainInit(viewModel)
        }
    }

}
