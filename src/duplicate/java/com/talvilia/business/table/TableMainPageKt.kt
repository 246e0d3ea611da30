/*
 * Renders the table main page and drives it entirely through the TableViewModel that it creates
 * and publishes via LocalTableViewModel. The page shows a top bar and a refresh row, and it can
 * show table operation choices, the table list, a bottom bar and one dialog at a time. Every user
 * action and callback becomes a TableViewIntent passed to dispatch, and every visible part is read
 * back from viewUiState. Two LaunchedEffect collectors react to viewEvent: one moves focus to the
 * search box and the other reveals the content. A timer-driven flow, started in a
 * DisposableEffect, keeps fetching the table list until the page leaves composition.
 */
package com.talvilia.business.table

import androidx.compose.foundation.LocalIndication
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
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

import moe.tlaster.precompose.viewmodel.viewModelScope

import unnamed.CommonConfirmDialog
import unnamed.TableBottomStateSwitcher
import unnamed.TableListContent
import unnamed.TableOperationConfirmSnap
import unnamed.TableOperationType
import unnamed.TablePageDialogState
import unnamed.TableTopBar
import unnamed.TableViewEvent
import unnamed.TableViewIntent
import unnamed.TableViewModel
import unnamed.TableViewState

/**
 * Has no usable default: reading it outside a provider throws with this message, so composables
 * that read it must sit inside the CompositionLocalProvider set up by TableMain.
 */
val LocalTableViewModel = compositionLocalOf<TableViewModel> {
    error("pls init TableViewModel")
}

/**
 * 桌台主页
 *
 * @param outerShopCarId 外部传入的购物车id，非空时保存为外部操作参数
 * @param outerOperationType 外部传入的操作类型
 */
@Composable
fun TableMain(
    outerShopCarId: String? = null,
    outerOperationType: Int? = null,
) {
    // The view model is created once and held in remembered state, so recompositions keep the same
    // instance and the same intent and event streams.
    val initViewModel = rememberSaveable {
        mutableStateOf(TableViewModel())
    }
    CompositionLocalProvider(
        LocalTableViewModel provides initViewModel.value,
        LocalIndication provides rememberRipple(color = Color(0x4020AEE5)),
    ) {
        // Read back from the local so that this body and every child composable resolve the same
        // instance.
        val viewModel = LocalTableViewModel.current

        // 搜索框的焦点
        val searchContentFocusRequester = remember {
            FocusRequester()
        }
        // 收到事件后聚焦至搜索框
        LaunchedEffect(viewModel.viewUiState) {
            // The onStart block only flips the shared pageCommonNeedFirstCollectEvent flag on the
            // first start; the early return leaves only this lambda, so collection below runs
            // either way. Both collectors in this function share the flag.
            viewModel.viewEvent.onStart {
                if (!viewModel.pageCommonNeedFirstCollectEvent)
                    viewModel.pageCommonNeedFirstCollectEvent = true
                else
                    return@onStart
            }.collect {
                when (it) {
                    is TableViewEvent.AfterChooseTableFocus -> {
                        if (it.shouldFocus) {
                            // With focus wanted, the view model copies downOneCount from the
                            // current state; otherwise it is reset to 0. Focus is requested in
                            // both cases.
                            viewModel.downOneCount = (viewModel.viewUiState as TableViewState).downOneCount
                        } else {
                            viewModel.downOneCount = 0
                        }
                        searchContentFocusRequester.requestFocus()
                    }
                }
            }
        }

        // A composition-bound scope: the poller and the show-content launch both run in it, so
        // they are cancelled when TableMain leaves composition.
        val scopeCoroutineScope = rememberCoroutineScope()
        // 轮询定时器
        val tableListTimePoller = remember {
            mutableStateOf<Job?>(null)
        }
        // 控制桌台主页内容暂时不显示的控制变量
        val showContent = remember {
            mutableStateOf(false)
        }
        // Keyed on viewModel, so the effect restarts only if the instance changes. The null check
        // stops a second poller from starting while one is already held in tableListTimePoller.
        DisposableEffect(viewModel) {
            if (tableListTimePoller.value == null) {
                // 定时轮询当前的桌台信息
                tableListTimePoller.value = flow {
                    // The tick is emitted before the delay, so the first FetchTableList is
                    // dispatched at once and later ones follow every TABLE_POINT_TIME.
                    while (true) {
                        emit(TABLE_POINT_TIME)
                        delay(TABLE_POINT_TIME)
                    }
                }.flowOn(Dispatchers.Main)
                    .onEach {
                        viewModel.dispatch(TableViewIntent.FetchTableList())
                    }.launchIn(scopeCoroutineScope)
            }
            // Outer parameters are stored only when a non-blank shop car id was passed in;
            // outerOperationType is forwarded as is, even when it is null.
            if (!outerShopCarId.isNullOrBlank()) {
                viewModel.dispatch(
                    TableViewIntent.SaveOuterOperationParams(
                        outerShopCarId,
                        outerOperationType
                    )
                )
            }
            onDispose {
                // 关闭轮询
                tableListTimePoller.value?.cancel()
                // Clearing the reference lets the null check start a fresh poller if the effect
                // runs again.
                tableListTimePoller.value = null
            }
        }

        // 根据事件结果控制主页内容的显示
        LaunchedEffect(viewModel.viewUiState) {
            viewModel.viewEvent.onStart {
                if (!viewModel.pageCommonNeedFirstCollectEvent)
                    viewModel.pageCommonNeedFirstCollectEvent = true
                else
                    return@onStart
            }.collect {
                when (it) {
                    is TableViewEvent.AfterGetOpId -> {
                        // Only a successful AfterGetOpId sets showContent, and nothing else in
                        // this function sets it. After a failure the area below the top bar stays
                        // empty.
                        if (it.success) {
                            scopeCoroutineScope.launch {
                                showContent.value = true
                            }
                        }
                    }
                }
            }
        }

        Column(modifier = Modifier.fillMaxSize().background(mainBackgroundColor)) {
            // Its callback dispatches the same FetchTableList intent used by the poller and the
            // refresh button, so data changed elsewhere is reloaded without waiting for the next
            // tick.
            this@Column.registerOtherDeviceDataObserver(
                callChange = {
                    viewModel.dispatch(TableViewIntent.FetchTableList())
                }
            )
            // Receives the FocusRequester that the AfterChooseTableFocus handler calls, so the
            // search field must attach it for requestFocus to work.
            TableTopBar(searchContentFocusRequester)
            Spacer(modifier = Modifier.height(10.dp))
            // While hidden, only the top bar and the spacer are drawn.
            if (showContent.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().background(Color.Transparent),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Width depends on whether a shop car id came from outside. With none,
                            // the row takes 0.9 of the width with no end padding, which leaves
                            // room for the operation menu. With an id, the menu is left out and
                            // the row fills the width with 20.dp padding at the end.
                            Row(
                                modifier = Modifier.padding(
                                    start = 20.dp,
                                    end = if (outerShopCarId.isNullOrBlank()) 0.dp else 20.dp
                                )
                                    .background(Color.White, RoundedCornerShape(10.dp))
                                    .fillMaxWidth(fraction = if (outerShopCarId.isNullOrBlank()) 0.9f else 1f)
                                    .wrapContentHeight(),
                                verticalAlignment = Alignment.Top
                            ) {
                                // The tab strip takes 0.9 of the row and the refresh button takes
                                // the rest.
                                TableListTab(
                                    modifier = Modifier.padding(end = 3.dp)
                                        .background(Color.White, RoundedCornerShape(10.dp))
                                        .fillMaxWidth(0.9f)
                                        .wrapContentHeight(Alignment.CenterVertically)
                                )
                                // A manual refresh that dispatches the same fetch intent as the
                                // timer, so a tap simply adds one more request between ticks.
                                Text(
                                    text = "刷新",
                                    modifier = Modifier.padding(3.dp)
                                        .background(
                                            color = mainThemeColor.copy(alpha = 0.1f),
                                            shape = RoundedCornerShape(10.dp),
                                        ).fillMaxWidth().height(41.dp)
                                        .wrapContentSize(Alignment.Center)
                                        .clip(RoundedCornerShape(10.dp))
                                        .clickable {
                                            // 刷新桌台列表
                                            viewModel.dispatch(TableViewIntent.FetchTableList())
                                        },
                                    color = mainThemeColor,
                                    textAlign = TextAlign.Center
                                )
                            }
                            Spacer(
                                modifier = Modifier.width(3.dp)
                            )
                            if (outerShopCarId.isNullOrBlank()) {
                                // The menu is shown only when the page was opened without an outer
                                // shop car id.
                                TableOperationDropDownMenu(
                                    items = listOf("转台", "并台", "联台"),
                                    title = "桌台操作",
                                    selectedIndex = { index ->
                                        // 根据选中下标切换桌台操作类型
                                        val targetOperationType = when (index) {
                                            0 -> {
                                                TableOperationType.TurnTable
                                            }

                                            1 -> {
                                                TableOperationType.MergeTable
                                            }

                                            2 -> {
                                                TableOperationType.UnionTable
                                            }

                                            else -> {
                                                null
                                            }
                                        }
                                        viewModel.dispatch(
                                            TableViewIntent.SwitchTableOperationType(
                                                targetOperationType
                                            )
                                        )
                                    }
                                )
                            }
                        }
                        // Each update reported by a table item is wrapped in
                        // UpdateSingleTableState, so the view model applies changes one table at a
                        // time.
                        TableListContent(
                            operationCallBack = {
                                viewModel.dispatch(
                                    TableViewIntent.UpdateSingleTableState(
                                        updateData = it
                                    )
                                )
                            }
                        )
                    }
                    // 根据当前选择的桌台操作类型显示操作确认栏
                    if (((viewModel.uiState as TableViewState).operationMode.value as TableOperationType) == TableOperationType.TurnTable
                        || ((viewModel.uiState as TableViewState).operationMode.value as TableOperationType) == TableOperationType.TurnDish
                        || ((viewModel.uiState as TableViewState).operationMode.value as TableOperationType) == TableOperationType.MergeTable
                        || ((viewModel.uiState as TableViewState).operationMode.value as TableOperationType) == TableOperationType.UnionTable
                    ) {
                        // Shown while the mode is TurnTable, TurnDish, MergeTable or UnionTable.
                        // The confirm bar then takes the place of the bottom state switcher.
                        TableOperationConfirmSnap()
                    } else {
                        // 桌台最下方的状态切换栏，联台区不显示
                        if ((viewModel.viewUiState as TableViewState).allTableData.regionList[(viewModel.viewUiState as TableViewState).currentSelectedRegionIndex].regionalName == "联台区") {
                            // do nothing
                        } else {
                            // The region name is looked up with currentSelectedRegionIndex, so
                            // that index must lie inside regionList. The switcher is skipped when
                            // the selected region's name is "联台区".
                            TableBottomStateSwitcher()
                        }
                    }

                    // 弹窗区域
                    val currentClickTableState =
                        (viewModel.viewUiState as TableViewState).currentClickTable
                    // Branches are tested in order and only the first match is drawn, so at most
                    // one dialog is shown. Every onDismiss dispatches NotifyDialogState(Dismiss).
                    when {
                        // 开台
                        ((viewModel.viewUiState as TableViewState).showDialogState == TablePageDialogState.ShowOpenTableDialog) -> {
                            OpenTableDialog(
                                tableNumber = currentClickTableState?.tableNo,
                                isUnionTable = (viewModel.viewUiState as TableViewState).operationMode.value == TableOperationType.UnionTable,
                                searchMemberResultList = (viewModel.viewUiState as TableViewState).searchMemberResultList,
                                onDismiss = {
                                    viewModel.dispatch(
                                        TableViewIntent.NotifyDialogState(
                                            TablePageDialogState.Dismiss
                                        )
                                    )
                                }
                            )
                        }

                        // 清台
                        (viewModel.viewUiState as TableViewState).showDialogState is TablePageDialogState.ShowClearTableDialog -> {
                            // The shop car id carried by the ShowClearTableDialog state is
                            // captured here and sent as orderMiracleNo when the user confirms.
                            val orderMiracleNo =
                                ((viewModel.viewUiState as TableViewState).showDialogState as TablePageDialogState.ShowClearTableDialog).shopCarId
                            // The visibility flag passed in is always true. The dialog disappears
                            // only when showDialogState changes and this branch stops matching.
                            CommonConfirmDialog(mutableStateOf(true), content = {
                                clearTableDialogContent(viewModel)
                            }, onDismiss = {
                                viewModel.dispatch(
                                    TableViewIntent.NotifyDialogState(
                                        TablePageDialogState.Dismiss
                                    )
                                )
                            }, confirm = {
                                viewModel.dispatch(
                                    TableViewIntent.ClearTableConfirmClick(
                                        orderMiracleNo = orderMiracleNo
                                    )
                                )
                            })
                        }

                        // 转台弹窗
                        (viewModel.viewUiState as TableViewState).showDialogState == TablePageDialogState.ShowTurnInShareTableDialog -> {
                            // The flag is computed from the same comparison that chose this
                            // branch, so it is true whenever the dialog is drawn.
                            CommonConfirmDialog(
                                mutableStateOf(
                                    (viewModel.viewUiState as TableViewState).showDialogState == TablePageDialogState.ShowTurnInShareTableDialog
                                ),
                                content = {
                                    turnInShareTableDialogContent(viewModel)
                                },
                                onDismiss = {
                                    viewModel.dispatch(
                                        TableViewIntent.NotifyDialogState(
                                            TablePageDialogState.Dismiss
                                        )
                                    )
                                },
                                confirm = {
                                    viewModel.dispatch(
                                        TableViewIntent.TurnTableConfirmClick
                                    )
                                })
                        }

                        // 共享桌台
                        (viewModel.viewUiState as TableViewState).showDialogState == TablePageDialogState.ShowShareTableDialog -> {
                            // A share dialog state with no clicked table draws nothing. The state
                            // stays as it is until something else changes it.
                            if (currentClickTableState != null) {
                                ShareTableDialog(currentClickTable = currentClickTableState,
                                    onDismiss = {
                                        viewModel.dispatch(
                                            TableViewIntent.NotifyDialogState(
                                                TablePageDialogState.Dismiss
                                            )
                                        )
                                    },
                                    sendNewMessages = {
                                        viewModel.viewModelScope.launch {
                                            // Launched in the view model's scope rather than the
                                            // composition's, so the share confirmation keeps
                                            // running after the dialog closes.
                                            confirmShareTable(viewModel)
                                        }
                                    })
                            }
                        }

                        // 解锁桌台
                        (viewModel.viewUiState as TableViewState).showDialogState == TablePageDialogState.ShowUnlockTableDialog -> {
                            // As with the turn dialog, the flag passed in repeats the branch
                            // condition, so it is true here.
                            UnLockTableDialog(showState = mutableStateOf(
                                (viewModel.viewUiState as TableViewState).showDialogState == TablePageDialogState.ShowUnlockTableDialog
                            ),
                                onDismiss = {
                                    viewModel.dispatch(
                                        TableViewIntent.NotifyDialogState(
                                            TablePageDialogState.Dismiss
                                        )
                                    )
                                }) {
                                // The trailing lambda receives the value from the unlock dialog,
                                // which is passed on unchanged in UnlockTableConfirmClick.
                                viewModel.dispatch(
                                    TableViewIntent.UnlockTableConfirmClick(it)
                                )
                            }
                        }
                    }
                }
            }
        }
        // This check sits in the composable body, so it runs on every recomposition of this block,
        // not only once.
        val handoverManager = HandoverManager.get()
        if (handoverManager.shouldShowStartWorkDialog()) {
            handoverManager.showStartWorkDialog()
        }
        // Keyed on Unit, so initTableMain runs once each time TableMain enters composition and is
        // not repeated on recomposition.
        LaunchedEffect(Unit) {
            initTableMain(viewModel)
        }
    }
}
