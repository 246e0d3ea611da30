/*
 * Renders the queue management screen: a top bar, a three-column grid of wait queues (or a
 * placeholder when there are none), and a bottom bar with self-service and clear-all buttons. User
 * actions go to QueueManageViewModel.dispatch as intents. Buttons and card taps only set a dialog
 * state; the navigation or clearing happens in the confirm callbacks of the three dialogs built in
 * QueueManagePage. Which dialog is open, and for a single clear which queue it targets, comes from
 * viewUiState.dialogState on every recomposition. Initial data loading starts when the view model
 * emits InitData on incomingUiIntentFlow.
 */
package com.talvilia.business.setting.more.queuemanage

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.darkRedColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.data.model.bean.waitqueue.WaitQueueItemInfo
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.setting.generated.resources.Res
import com.talvilia.setting.generated.resources.ic_wait_queue_placeholder
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import unnamed.CommonConfirmDialog
import unnamed.ConfirmButton

/**
 * Reading this local outside the provider set up in QueueManagePage throws, because the default
 * factory calls error. The composables below take the view model as a parameter.
 */
private val LocalQueueManageViewModel = compositionLocalOf<QueueManageViewModel> {
    error("not init")
}

/**
 * Entry composable for the screen: creates one view model, exposes it through
 * LocalQueueManageViewModel, and stacks the top bar, list and bottom bar in a column so the list
 * takes the height the two bars leave over.
 */
@Composable
fun QueueManagePage() {
    // Held with rememberSaveable so recompositions reuse the same view model instance; without
    // remembering, each recomposition would build a new one and lose the list and dialog state.
    val viewModel = rememberSaveable { QueueManageViewModel() }
    CompositionLocalProvider(
        LocalQueueManageViewModel provides viewModel
    ) {
        Column(
            Modifier.background(Color.pageBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Keyed on Unit, so the collector starts once when the page enters composition and is
            // cancelled when it leaves. Only InitData is handled here, by calling initCatchData;
            // this collector ignores every other intent.
            LaunchedEffect(Unit) {
                viewModel.incomingUiIntentFlow.collect {
                    when (it) {
                        is QueueManageUiIntent.InitData -> {
                            viewModel.initCatchData()
                        }
                        else -> {}
                    }
                }
            }
            TopBar(
                false,
                null,
                null,
                { Text("排队管理") },
                false,
                false,
                false,
                onBack = { FSNavigatorManager.navigator.goBack() }
            )
            // weight(1f) gives the list whatever height remains after both bars, which is also the
            // space the empty placeholder centres itself in.
            WaitQueueListComponent(Modifier.weight(1f), viewModel)
            QueueManageBottomBar(viewModel)

            //自助模式二次确认弹框
            val selfServiceDialogState =
                mutableStateOf(viewModel.viewUiState.dialogState == QueueManageDialogState.ShowSelfServiceModeConfirmDialog)
            // The flag passed in is built with plain mutableStateOf, not remember, so each
            // recomposition recreates it from dialogState and the view model decides visibility.
            // Confirm dispatches DialogDismiss first and then navigates to the
            // self_service_take_num_system route, so the dialog state is cleared before leaving.
            SelfServiceModeConfirmDialog(
                selfServiceDialogState,
                onConfirm = {
                    viewModel.dispatch(QueueManageUiIntent.DialogDismiss)
                    SettingNav.navigator.navigate("self_service_take_num_system")
                },
                onCancel = {
                    viewModel.dispatch(QueueManageUiIntent.DialogDismiss)
                }
            )

            //单个归零二次确认弹框
            val clearSingleDialogState =
                mutableStateOf(viewModel.viewUiState.dialogState is QueueManageDialogState.ShowClearSingleConfirmDialog)
            // Shown only while dialogState is ShowClearSingleConfirmDialog, which is what lets the
            // confirm callback cast it and read waitQueue, the item whose clear button was tapped;
            // ClearWaitQueue(item, false) then targets just that queue.
            DealQueueToZeroConfirmDialog(
                clearSingleDialogState,
                onConfirm = {
                    val dialogState =
                        viewModel.viewUiState.dialogState as QueueManageDialogState.ShowClearSingleConfirmDialog
                    viewModel.dispatch(
                        QueueManageUiIntent.ClearWaitQueue(
                            dialogState.waitQueue,
                            false
                        )
                    )
                },
                onCancel = {
                    viewModel.dispatch(QueueManageUiIntent.DialogDismiss)
                }
            )

            //全部归零二次确认弹框
            val clearAllDialogState =
                mutableStateOf(viewModel.viewUiState.dialogState is QueueManageDialogState.ShowAllClearConfirmDialog)
            // Confirm dispatches ClearWaitQueue with no queue and true, the opposite of the (item,
            // false) pair used by the single-queue dialog.
            ClearAllToZeroConfirmDialog(
                clearAllDialogState,
                onConfirm = {
                    viewModel.dispatch(
                        QueueManageUiIntent.ClearWaitQueue(
                            null,
                            true
                        )
                    )
                },
                onCancel = {
                    viewModel.dispatch(QueueManageUiIntent.DialogDismiss)
                }
            )
        }
    }
}

/**
 * Chooses between the placeholder and the grid on each recomposition from viewUiState.waitQueue.
 */
@Composable
private fun WaitQueueListComponent(modifier: Modifier, viewModel: QueueManageViewModel) {
    // An empty list shows a placeholder image and hint text instead of the grid. The placeholder
    // fills the space given by the weighted modifier passed in.
    if (viewModel.viewUiState.waitQueue.isEmpty()) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                Modifier
                    .wrapContentSize()
                    .padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painterResource(Res.drawable.ic_wait_queue_placeholder),
                    contentDescription = "",
                    modifier = Modifier.size(80.dp)
                )
                Spacer(Modifier.height(20.dp))
                Text(
                    "暂无排队队列，请到商户端APP【排队设置】创建",
                    color = secondTextColor,
                    fontWeight = FontWeight.Medium,
                    fontSize = 20.sp
                )

            }
        }

    } else {
        // Grid state and coroutine scope are remembered so the drag handler below can scroll this
        // grid from a coroutine; scrollBy is a suspend function and cannot run directly in the
        // non-suspending gesture callback.
        val gridState = rememberLazyGridState()
        val coroutineScope = rememberCoroutineScope()
        // Three fixed columns: with 7 queues the grid lays out rows of 3, 3 and 1, each cell a
        // third of the width minus the 10dp gaps.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = modifier
                .padding(10.dp)
                .pointerInput(Unit) {
                    // Vertical drags anywhere on the grid scroll it
                    detectVerticalDragGestures { _, dragAmount ->
                        coroutineScope.launch {
                            // The drag amount is negated because a finger moving down 30px
                            // (dragAmount = 30) should reveal content above, which is
                            // scrollBy(-30). Each drag event launches its own short coroutine.
                            gridState.scrollBy(-dragAmount)
                        }
                    }
                },
            state = gridState,
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // toList turns waitQueue into a List, the form passed to itemsIndexed here, whatever
            // collection type waitQueue has.
            val waitQueue = viewModel.viewUiState.waitQueue.toList()
            itemsIndexed(waitQueue) { _, info ->
                WaitQueueItem(waitQueueItemInfo = info) {
                    // Tapping a card's clear button clears nothing yet; it stores the item in the
                    // dialog state so the single-clear dialog opens and later knows which queue to
                    // clear.
                    viewModel.dispatch(
                        QueueManageUiIntent.ShowDialog(
                            QueueManageDialogState.ShowClearSingleConfirmDialog(info)
                        )
                    )
                }

            }
        }
    }
}

/**
 * Draws one queue card: a header with the queue name centred and the clear button overlaid at the
 * top right of the same Box, then three columns for waiting, dined and passed counts, each giving
 * tables and people.
 */
@Composable
fun WaitQueueItem(waitQueueItemInfo: WaitQueueItemInfo, onClearClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxHeight()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(vertical = 8.dp, horizontal = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Text(
                waitQueueItemInfo.showName,
                Modifier.align(Alignment.Center),
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium
            )
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Modifier order matters here: the outer 7dp padding sits outside the clickable
                // area, clip comes before clickable so the press ripple follows the rounded
                // corners, and the padding after background enlarges the coloured pill around the
                // text.
                Text(
                    "归零",
                    modifier = Modifier
                        .padding(7.dp)
                        .clip(RoundedCornerShape(7.dp))
                        .clickable {
                            onClearClick()
                        }
                        .background(mainThemeColor, RoundedCornerShape(7.dp))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = Color.White
                )
            }
        }
        Spacer(Modifier.height(15.dp))
        // Each column takes weight 1F, so the three split the card width into equal thirds however
        // long the numbers are.
        Row(
            Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                Modifier.weight(1F),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "排队中",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(15.dp))
                // Table and people counts come from separate fields; for example waitingTableNum =
                // 5 and waitingPeopleNum = 12 render as 5桌 above (12人).
                Text(
                    "${waitQueueItemInfo.waitingTableNum}桌",
                    color = mainThemeColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    "(${waitQueueItemInfo.waitingPeopleNum}人)",
                    color = secondTextColor,
                    fontSize = 15.sp
                )
            }
            Column(
                Modifier.weight(1F),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "已就餐",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(15.dp))
                // Same table-over-people layout as the waiting column, reading the dining fields.
                Text(
                    "${waitQueueItemInfo.diningTableNum}桌",
                    color = mainThemeColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    "(${waitQueueItemInfo.diningPeopleNum}人)",
                    color = secondTextColor,
                    fontSize = 15.sp
                )
            }

            Column(
                Modifier.weight(1F),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "已过号",
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(15.dp))
                // Same layout again, reading the passed fields.
                Text(
                    "${waitQueueItemInfo.passedTableNum}桌",
                    color = mainThemeColor,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.height(3.dp))
                Text(
                    "(${waitQueueItemInfo.passedPeopleNum}人)",
                    color = secondTextColor,
                    fontSize = 15.sp
                )
            }
        }
    }
}

@Composable
private fun QueueManageBottomBar(viewModel: QueueManageViewModel) {
    // Fixed 80dp white rounded bar. The weighted Spacer takes all free width, pushing both buttons
    // to the right end, and the trailing 20dp Spacer keeps the last button off the edge.
    Row(
        Modifier
            .padding(start = 7.dp, end = 7.dp, bottom = 10.dp)
            .height(80.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.weight(1f))

        ConfirmButton(
            "自助排队",
            fontSize = 14.sp,
            modifier = Modifier
                .wrapContentWidth()
                .height(45.dp)
                .padding(horizontal = 10.dp),
            cornerRadius = 5.dp
        ) {
            // Only opens the self-service confirmation; navigation happens in that dialog's
            // confirm callback.
            viewModel.dispatch(QueueManageUiIntent.ShowDialog(QueueManageDialogState.ShowSelfServiceModeConfirmDialog))
        }
        Spacer(Modifier.width(20.dp))

        ConfirmButton(
            "全部归零",
            textColor = Color.White,
            fontSize = 14.sp,
            modifier = Modifier
                .wrapContentWidth()
                .height(45.dp)
                .padding(horizontal = 10.dp),
            backgroundColor = darkRedColor,
            cornerRadius = 5.dp
        ) {
            // Only opens the clear-all confirmation; ClearWaitQueue(null, true) is dispatched only
            // when the user confirms.
            viewModel.dispatch(QueueManageUiIntent.ShowDialog(QueueManageDialogState.ShowAllClearConfirmDialog))
        }
        Spacer(Modifier.width(20.dp))

    }
}


/**
 * The three dialog wrappers share one shape and differ only in message text. showDialog is passed
 * straight to CommonConfirmDialog, and QueueManagePage rebuilds it from the view model's
 * dialogState on each recomposition.
 */
@Composable
private fun SelfServiceModeConfirmDialog(
    showDialog: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    CommonConfirmDialog(showDialog,
        content = {
            Text(buildAnnotatedString {
                append("即将进入")
                // The key phrase is coloured red with a SpanStyle inside a single annotated
                // string, so the message stays one sentence with an emphasised middle.
                withStyle(SpanStyle(color = Color.Red)) {
                    append("自助排队系统")
                }
                append("是否确定？")
            })
        },
        cancelButtonText = "取消",
        confirmButtonText = "确定",
        onCancel = {
            onCancel()
        },
        onConfirm = {
            onConfirm()
        })
}

/**
 * Wraps the single-queue clear message; its confirm callback is the one in QueueManagePage that
 * casts dialogState to find the queue.
 */
@Composable
private fun DealQueueToZeroConfirmDialog(
    showDialog: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    CommonConfirmDialog(showDialog,
        content = {
            Text(buildAnnotatedString {
                append("点击确定即")
                withStyle(SpanStyle(color = Color.Red)) {
                    append("清零当前排号")
                }
                append("，请谨慎操作")
            })
        },
        cancelButtonText = "取消",
        confirmButtonText = "确定",
        onCancel = {
            onCancel()
        },
        onConfirm = {
            onConfirm()
        })
}

/**
 * Wraps the clear-all message; confirming leads to ClearWaitQueue with no queue and true.
 */
@Composable
private fun ClearAllToZeroConfirmDialog(
    showDialog: MutableState<Boolean>,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    CommonConfirmDialog(showDialog,
        content = {
            Text(buildAnnotatedString {
                append("点击确定即")
                withStyle(SpanStyle(color = Color.Red)) {
                    append("清零全部排队桌号")
                }
                append("，请谨慎操作")
            })
        },
        cancelButtonText = "取消",
        confirmButtonText = "确定",
        onCancel = {
            onCancel()
        },
        onConfirm = {
            onConfirm()
        })
}
