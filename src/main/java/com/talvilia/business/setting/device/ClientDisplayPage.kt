/*
 * Builds the settings screen for one serial-port customer display, driven entirely by the view
 * model's viewUiState. On first composition the page asks the view model to load the saved port. A
 * non-blank portName shows ClientDisplayItem with reset, test and delete actions; otherwise a
 * tappable add prompt fills the card. Every user action only replaces viewUiState with a copy that
 * flips one dialog flag, and the three dialogs at the bottom appear from those flags and call
 * saveClientDisplayPort or clearClientDisplayPort on confirm.
 */
package com.talvilia.business.setting.device

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.state.GlobalStateManager
import com.talvilia.business.base.util.AHEX_1A20AEE5
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav

/**
 * When no provider is set higher in the tree, reading .current falls back to a
 * ClientDisplayViewModel built by this default lambda, so the page still works without explicit
 * wiring.
 */
val ClientDisplayModel = compositionLocalOf { ClientDisplayViewModel() }

/**
 * The opt-in is required for Modifier.onClick, which makes the empty card clickable.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ClientDisplayPage() {
    val viewModel: ClientDisplayViewModel = ClientDisplayModel.current
    Column(
        modifier = Modifier.background(Color.pageBackground).fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(title = { Text("客显") }, onBack = {
            SettingNav.navigator.goBack()
        })
        // Keyed on Unit, so the port is loaded once when the page enters composition, not on every
        // recomposition.
        LaunchedEffect(key1 = Unit) {
            viewModel.getClientDisplayPort()
        }
        val uiState = viewModel.viewUiState
        // Keyed on uiState so every state replacement creates a fresh derivedStateOf.
        val portName by remember(uiState) {
            // The lambda reads the view model again instead of the captured uiState, so it sees
            // the value current at evaluation time.
            derivedStateOf {
                viewModel.viewUiState.portName
            }
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(13.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().height(60.dp).background(color = Color.White),
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    "请在添加客显前确认客显已经和收银机连接，仅支持LED-8数字客显。",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    fontSize = 15.sp,
                )
            }
            Box(
                modifier = Modifier.size(409.dp, 200.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(7.dp))
                    .padding(20.dp),
                contentAlignment = Alignment.Center
            ) {
                // Blank or whitespace-only names count as no display. For example, "" or " " shows
                // the add prompt, while "ttyS1" shows the item.
                val isClientDisplayExisted by remember(viewModel.viewUiState) {
                    derivedStateOf { portName.isNotBlank() }
                }
                if (isClientDisplayExisted) {
                    ClientDisplayItem(
                        portName,
                        onReset = {
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                isShowAddDialog = true
                            )
                        },
                        onCheck = {
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                isShowCheckDialog = true
                            )
                        },
                        onDelete = {
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                isShowDeleteDialog = true
                            )
                        }
                    )
                } else {
                    // The whole white card is the click target, not just the text. Tapping it
                    // opens the same add dialog that Reset opens.
                    Box(
                        modifier = Modifier.fillMaxSize().onClick {
                            viewModel.viewUiState = viewModel.viewUiState.copy(
                                isShowAddDialog = true
                            )
                        },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "+ 添加客显",
                            modifier = Modifier.padding(20.dp),
                            color = Color.theme,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
        // The dialog receives three callbacks in order. The first and third only close the dialog,
        // while the second switches to the add dialog.
        if (viewModel.viewUiState.isShowCheckDialog) {
            CheckClientDisplayDialog(
                {
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowCheckDialog = false)
                },
                {
                    // Two copies run in sequence, and the second reads the result of the first, so
                    // both flags change. For example, {check=true, add=false} becomes
                    // {check=false, add=false} and then {check=false, add=true}.
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowCheckDialog = false)
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowAddDialog = true)
                }, {
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowCheckDialog = false)
                },
                portName = portName
            )
        }
        // The first two callbacks only dismiss the dialog. The third clears the saved port before
        // hiding the dialog.
        if (viewModel.viewUiState.isShowDeleteDialog) {
            DeleteClientDisplayDialog(
                {
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowDeleteDialog = false)
                },
                {
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowDeleteDialog = false)
                },
                {
                    // Clearing is expected to leave portName blank, which makes
                    // isClientDisplayExisted false and brings back the add prompt.
                    viewModel.clearClientDisplayPort()
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowDeleteDialog = false)
                }
            )
        }
        if (viewModel.viewUiState.isShowAddDialog) {
            // The dialog's initial port is read from the global flow's current value, not from
            // this page's portName. It is read directly rather than collected as Compose state.
            val defaultPortName = GlobalStateManager.state.clientDisplayPortFlow.value
            AddClientDisplayDialog(
                {
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowAddDialog = false)
                },
                {
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowAddDialog = false)
                },
                { portName ->
                    viewModel.saveClientDisplayPort(portName)
                    // The dialog closes only after saveClientDisplayPort has received the name
                    // chosen in the dialog. That lambda parameter shadows the page-level portName.
                    viewModel.viewUiState = viewModel.viewUiState
                        .copy(isShowAddDialog = false)
                },
                defaultPortName
            )
        }
    }
}

/**
 * The item is stateless and only shows the given port name. Each button forwards to a
 * caller-supplied callback, so all state changes stay in ClientDisplayPage.
 */
@Composable
fun ClientDisplayItem(
    portName: String,
    onReset: () -> Unit,
    onCheck: () -> Unit,
    onDelete: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "LED-8 数字客显",
            color = mainTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // The port name is appended directly after the label with no separator. An empty name
        // would leave only the label, but the page shows this item only for non-blank names.
        Text("串口$portName", color = secondTextColor, fontSize = 11.sp)
        // Inside the 200dp card, minus 20dp padding on each side, there is 160dp of content
        // height. This fixed gap pushes the button row toward the bottom below the two text lines.
        Spacer(Modifier.height(60.dp))
        // Each button takes weight 1f, so the three share the row width equally. Padding sits
        // inside each weighted slot, so the visible gaps are 8+4 = 12dp between the first and
        // second buttons and 4+8 = 12dp between the second and third.
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = onReset,
                modifier = Modifier.weight(1f).padding(end = 8.dp)
            ) {
                Text("重置")
            }
            // The test button is drawn flat, with zero elevation and its own background color, to
            // set it apart from the default-styled Reset button.
            Button(
                onClick = onCheck,
                modifier = Modifier.weight(1f).padding(horizontal = 4.dp),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp
                ),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.AHEX_1A20AEE5
                )
            ) {
                Text("测试连接")
            }
            // The outlined style keeps Delete visually lighter than the two filled buttons. The
            // actual deletion happens only after the page's delete dialog is confirmed.
            OutlinedButton(
                onClick = onDelete,
                modifier = Modifier.weight(1f).padding(start = 8.dp)
            ) {
                Text("删除")
            }
        }
    }
}
