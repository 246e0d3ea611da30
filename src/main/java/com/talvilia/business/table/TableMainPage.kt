/*
 * Builds the table-management screen, where TableMain creates one TableViewModel, provides it
 * through LocalTableViewModel, and composes effects, content and a handover check in that order.
 * TableMainEffects starts a minute poller, saves any outer shop-car parameters, collects view
 * events and requests the table list once. The content shows the top bar at once, but the toolbar,
 * list, overlay and dialogs appear only after showContent turns true, and the only path to that is
 * onShowContent handed to TableEventCollector. Each dialog is picked from
 * viewUiState.showDialogState and reports back by dispatching TableViewIntent values, and
 * handleNavToOrderMeal routes NavToOrderMeal events by result type.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.HandoverManager
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.push.registerOtherDeviceDataObserver
import com.talvilia.business.table.dialog.OpenTableDialog
import com.talvilia.business.table.dialog.ShareTableDialog
import com.talvilia.business.table.dialog.UnLockTableDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope
import unnamed.CommonConfirmDialog
import unnamed.TableBottomStateSwitcher
import unnamed.TableEvent
import unnamed.TableListContent
import unnamed.TableOperationConfirmSnap
import unnamed.TableOperationType
import unnamed.TablePageDialogState
import unnamed.TablePageResultType
import unnamed.TableTopBar
import unnamed.TableViewIntent
import unnamed.TableViewModel

/**
 * Has no usable default: reading it outside a CompositionLocalProvider calls error and throws, so
 * every composable here that reads it must sit under TableMain.
 */
val LocalTableViewModel =
    compositionLocalOf<TableViewModel> { error("pls init TableViewModel") }

@Composable
fun TableMain(
    outerShopCarId: String? = null,
    outerOperationType: Int? = null
) {
    // Creating the view model inside rememberSaveable makes recompositions reuse the same instance
    // instead of building a new TableViewModel each time.
    val initViewModel: TableViewModel by rememberSaveable { mutableStateOf(TableViewModel()) }
    CompositionLocalProvider(value = LocalTableViewModel provides initViewModel) {
        val viewModel = LocalTableViewModel.current
        val scope = rememberCoroutineScope()
        // Starts false, so only the top bar and spacer render until onShowContent is invoked.
        var showContent by remember { mutableStateOf(false) }
        // Remembered so the lambda passed to the effects keeps one identity across recompositions.
        val onShowContent = remember { { showContent = true } }
        TableMainEffects(viewModel, outerShopCarId, outerOperationType, onShowContent)
        TableMainContent(viewModel, showContent, outerShopCarId, scope)
        HandoverDialogEffect()
    }
}
@Composable
private fun TableMainEffects(
    viewModel: TableViewModel,
    outerShopCarId: String?,
    outerOperationType: Int?,
    onShowContent: () -> Unit
) {
    // A scope separate from TableMain's; the poller and TableEventCollector both run in it.
    val scope = rememberCoroutineScope()
    // Keyed on viewModel, so the poller starts once per view model and is cancelled when this
    // leaves composition or the view model changes.
    DisposableEffect(key1 = viewModel) {
        // tableListTimePoller() runs on the Main dispatcher and emits true once a minute; each
        // tick goes to refreshTableListIfNormal(viewModel, ...). The Job kept here is what onDispose
        // cancels.
        val tableListTimePoller = flow { tableListTimePoller() }
            .flowOn(Dispatchers.Main)
            .onEach { refreshTableListIfNormal(viewModel, it) }
            .launchIn(scope)
        // Outer parameters are saved only for a non-null, non-blank shop-car id;
        // outerOperationType may still be null and is passed as is.
        if (!outerShopCarId.isNullOrBlank()) {
            viewModel.dispatch(
                TableViewIntent.SaveOuterOperationParams(
                    outerShopCarId,
                    outerOperationType
                )
            )
        }
        onDispose {
            tableListTimePoller.cancel()
        }
    }
    // Keyed on viewUiState, so collection of viewEvents restarts whenever that state object is
    // replaced.
    LaunchedEffect(key1 = viewModel.viewUiState) {
        viewModel.viewEvents.collect(TableEventCollector(onShowContent, viewModel, scope))
    }
    // The Unit key makes this initial FetchTableList run once, when the screen first enters
    // composition.
    LaunchedEffect(key1 = Unit) {
        viewModel.dispatch(TableViewIntent.FetchTableList())
    }
}


/**
 * Builds a route holding the path template plus query values; for shopCarId "A12" the tail reads
 * "&shopCarId=A12&tableState=1&reversePayState=false", with isFullOrder and tableState fixed at 1.
 */
internal fun handleNavToOrderMeal(
    event: TableEvent.NavToOrderMeal,
    viewModel: TableViewModel,
    scope: CoroutineScope
) {
    val routeUrlWithParams =
        "orderMealMain/{isFullOrder}/{shopCarId}?/{tableState}?/{reversePayFlag}?&isFullOrder=1&shopCarId=" +
            "${event.shopCarId}&tableState=1&reversePayState=false"
    // OpenTable awaits a result, the turn and merge types return to the previous screen, and every
    // other type simply navigates forward.
    when (val resultType = event.resultType) {
        TablePageResultType.OpenTable,
        -> {
            // The result call runs inside scope.launch; only a TableStateEvent result updates one
            // table, and any other value is ignored.
            scope.launch {
                val callBackValue = FSNavigatorManager.navigator.navigateForResult(
                    routeUrlWithParams
                )
                if (callBackValue is TableStateEvent) {
                    viewModel.dispatch(
                        TableViewIntent.UpdateSingleTableState(
                            callBackValue
                        )
                    )
                }
            }
        }

        // These types hand event.shopCarId back to whoever opened this screen instead of opening
        // the meal page.
        TablePageResultType.TurnDish,
        TablePageResultType.TurnTable,
        TablePageResultType.MergeTable,
        -> FSNavigatorManager.navigator.goBackWith(event.shopCarId)

        else -> FSNavigatorManager.navigator.navigate(
            routeUrlWithParams
        )
    }
}

@Composable
private fun TableMainContent(
    viewModel: TableViewModel,
    showContent: Boolean,
    outerShopCarId: String?,
    scope: CoroutineScope
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(mainBackgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // On data from another device the list is refetched and tableMainContentRefresh runs in
        // the scope from TableMain.
        registerOtherDeviceDataObserver {
            viewModel.dispatch(TableViewIntent.FetchTableList())
            scope.launch {
                tableMainContentRefresh(viewModel)
            }
        }
        TableTopBar()
        Spacer(Modifier.height(10.dp))
        if (showContent) {
            // Children stack in order, so the overlay and dialogs draw above the toolbar and list.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                    TableToolbarSection(viewModel, outerShopCarId)
                    // Each reported TableStateEvent becomes an UpdateSingleTableState intent;
                    // remembered per view model to keep the lambda stable.
                    val onTableStateChange = remember(viewModel) {
                        { tableState: TableStateEvent ->
                            viewModel.dispatch(TableViewIntent.UpdateSingleTableState(tableState))
                        }
                    }
                    TableListContent(onTableStateChange)
                }
                TableOverlaySection(viewModel)
                TableDialogSection(viewModel)
            }
        }
    }
}

@Composable
private fun TableToolbarSection(viewModel: TableViewModel, outerShopCarId: String?) {
    // With an outer shop-car id the operation menu is hidden and the tab row fills the whole width
    // with 20dp end padding; otherwise it takes 0.9 of the width and leaves room for the menu.
    val isOuterOperation = !outerShopCarId.isNullOrBlank()
    Row(
        Modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            Modifier
                .padding(start = 20.dp, end = if (isOuterOperation) 20.dp else 0.dp)
                .background(Color.White, RoundedCornerShape(10.dp))
                .fillMaxWidth(if (isOuterOperation) 1f else 0.9f)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The tab takes 0.9 of the inner row, so the refresh button's fillMaxWidth gets the
            // remaining space.
            TableListTab(
                modifier = Modifier
                    .padding(end = 3.dp)
                    .background(Color.White, RoundedCornerShape(10.dp))
                    .fillMaxWidth(0.9f)
                    .wrapContentHeight(Alignment.CenterVertically)
            )
            RefreshButton(remember(viewModel) {
                { viewModel.dispatch(TableViewIntent.FetchTableList()) }
            })
        }
        if (!isOuterOperation) {
            Spacer(Modifier.width(3.dp))
            // The position of each label must match the index mapping in onSelect below;
            // reordering the list without changing the when would switch the wrong operation.
            val menus = listOf("转台", "并台", "联台")
            val title = "桌台操作"
            val onSelect = remember(viewModel) {
                { index: Int ->
                    val type = when (index) {
                        0 -> TableOperationType.TurnTable
                        1 -> TableOperationType.MergeTable
                        2 -> TableOperationType.UnionTable
                        else -> null
                    }
                    viewModel.dispatch(TableViewIntent.SwitchTableOperationType(type))
                }
            }
            TableOperationDropDownMenu(menus, title, onSelect)
        }
    }
}

@Composable
private fun RefreshButton(onClick: () -> Unit) {
    // Read once so the background tint and the text colour use the same value.
    val mainThemeColorValue = mainThemeColor
    Text(
        text = "刷新",
        modifier = Modifier
            .padding(3.dp)
            .background(mainThemeColorValue.copy(alpha = 0.1f), RoundedCornerShape(10.dp))
            .fillMaxWidth()
            .height(41.dp)
            .wrapContentSize(Alignment.Center)
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        color = mainThemeColorValue,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun TableOverlaySection(viewModel: TableViewModel) {
    val operationModeType =
        viewModel.uiState.operationMode.value
    // In any of these four modes the confirm snap replaces the bottom state switcher.
    if (operationModeType == TableOperationType.TurnTable ||
        operationModeType == TableOperationType.TurnDish ||
        operationModeType == TableOperationType.MergeTable ||
        operationModeType == TableOperationType.UnionTable
    ) {
        TableOperationConfirmSnap()
    } else {
        // getOrNull guards the index: if it is out of range the region is null, null differs from
        // the literal, and the switcher is shown.
        val currentRegion = viewModel.viewUiState.allTableData.regionList
            .getOrNull(viewModel.viewUiState.currentSelectedRegionIndex)
        // The switcher is hidden only when the selected region carries that exact name.
        if (currentRegion?.regionalName != "联台区") TableBottomStateSwitcher()
    }
}

@Composable
private fun TableDialogSection(viewModel: TableViewModel) {
    // The when has no else, so Dismiss or any other state shows no dialog.
    val dialogState = viewModel.viewUiState.showDialogState
    when {
        dialogState == TablePageDialogState.ShowOpenTableDialog ->
            OpenTableDialogContent(viewModel)
        // ShowClearTableDialog carries data and is matched by type; the other states are compared
        // by equality.
        dialogState is TablePageDialogState.ShowClearTableDialog ->
            ClearTableDialogContent(viewModel, dialogState.shopCarId.toString())
        dialogState == TablePageDialogState.ShowTurnInShareTableDialog ->
            TurnInShareTableDialogContent(viewModel)
        dialogState == TablePageDialogState.ShowShareTableDialog ->
            ShareTableDialogContent(viewModel)
        dialogState == TablePageDialogState.ShowUnlockTableDialog ->
            UnlockTableDialogContent(viewModel)
    }
}

@Composable
private fun OpenTableDialogContent(viewModel: TableViewModel) {
    val currentClickTable = viewModel.viewUiState.currentClickTable
    val tableNo = currentClickTable?.tableNo
    val isUnionTable =
        viewModel.viewUiState.operationMode.value == TableOperationType.UnionTable
    val searchMemberResultList =
        viewModel.viewUiState.searchMemberResultList
    // Null when no table is clicked or its car list is empty.
    val humanCount =
        viewModel.viewUiState.currentClickTable?.carList?.firstOrNull()?.humanCount
    OpenTableDialog(
        tableNo,
        isUnionTable,
        searchMemberResultList,
        humanCount,
        remember(viewModel) {
            { viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) }
        })
}

@Composable
private fun ClearTableDialogContent(viewModel: TableViewModel, shopCarId: String) {
    // The dialog stays on screen only while showDialogState matches, and both buttons change that
    // state through dispatch.
    CommonConfirmDialog(
        mutableStateOf(true),
        content = {
            Row(Modifier.padding(vertical = 30.dp), Arrangement.Center, Alignment.CenterVertically) {
                Text("桌台", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                val tableNo =
                    viewModel.viewUiState.currentClickTable?.tableNo ?: ""
                Text(
                    tableNo,
                    color = mainThemeColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text("确认清台？", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        },
        onDismiss = remember(viewModel) {
            { viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) }
        },
        onConfirm = remember(viewModel, shopCarId) {
            { viewModel.dispatch(TableViewIntent.ClearTableConfirmClick(shopCarId)) }
        }
    )
}

@Composable
private fun TurnInShareTableDialogContent(viewModel: TableViewModel) {
    // Confirming dispatches TurnTableConfirmClick; dismissing only resets the dialog state.
    CommonConfirmDialog(
        mutableStateOf(true),
        content = {
            Row(Modifier.padding(vertical = 30.dp), Arrangement.Center, Alignment.CenterVertically) {
                Text("继续转台会与", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                val tableNo =
                    viewModel.viewUiState.currentClickTable?.tableNo ?: ""
                Text(
                    tableNo,
                    color = mainThemeColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Text("拼桌", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        },
        onDismiss = remember(viewModel) {
            { viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) }
        },
        onConfirm = remember(viewModel) {
            { viewModel.dispatch(TableViewIntent.TurnTableConfirmClick) }
        }
    )
}

@Composable
private fun ShareTableDialogContent(viewModel: TableViewModel) {
    val currentClickTable = viewModel.viewUiState.currentClickTable
    // If no table is clicked, nothing is drawn even though the state asks for this dialog.
    if (currentClickTable != null) {
        ShareTableDialog(
            currentClickTable,
            remember(viewModel) {
                { viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) }
            },
            remember(viewModel) {
                { viewModel.viewModelScope.launch { shareTableDialogRefresh(viewModel) } }
            }
        )
    }
}

@Composable
private fun UnlockTableDialogContent(viewModel: TableViewModel) {
    // The entered password goes straight into UnlockTableConfirmClick; cancel resets the dialog
    // state.
    UnLockTableDialog(
        mutableStateOf(true),
        onCancel = remember(viewModel) {
            { viewModel.dispatch(TableViewIntent.NotifyDialogState(TablePageDialogState.Dismiss)) }
        },
        onConfirm = remember(viewModel) {
            { password: String ->
                viewModel.dispatch(TableViewIntent.UnlockTableConfirmClick(password))
            }
        }
    )
}

@Composable
private fun HandoverDialogEffect() {
    // Checked directly in composition, not in an effect, so the check repeats each time this
    // composable recomposes, and the dialog is shown whenever shouldShowStartWorkDialog returns
    // true.
    val handoverManager = HandoverManager.get()
    if (handoverManager.shouldShowStartWorkDialog()) {
        handoverManager.showStartWorkDialog()
    }
}
