/*
 * Builds the cashier settings screen: a list of cashier devices and two modal dialogs, one to
 * rename the host device and one to switch it between main and sub cashier. The page takes its
 * view model from a composition local, asks it to fetch data once, and draws from its viewUiState.
 * The dialogs appear only while the editNameDlg or editCashierDlg flags in that state are true.
 * Each dialog keeps its own input locally and hands it back through a confirm callback, which the
 * page turns into an intent for the view model. Dismissing a dialog clears its flag by replacing
 * viewUiState with a copy.
 */
package com.talvilia.business.setting.cashier

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.talvilia.business.base.data.model.bean.CashierDeviceItem
import com.talvilia.business.base.util.AHEX_FFDEDEDE
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AHEX_FFFA2D2D
import com.talvilia.business.base.util.PageBackground
import com.talvilia.business.base.util.TextBlack
import com.talvilia.business.base.util.TextLightGray
import com.talvilia.business.base.util.Theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.views.dropmenu.GlobalDropDownMenu
import unnamed.EditTextWithHint

/**
 * Composition local that hands the page its view model; when no provider is set, readers get an
 * instance built by this default factory.
 */
val MainSubViewModel = compositionLocalOf {
    MainSubCashierViewModel()
}

/**
 * Top-level screen; it reads everything it shows from the view model's viewUiState and sends user
 * actions back as MainSubCashierUiIntent values through dispatch.
 */
@Composable
fun MainSubCashierPage() {
    Column(Modifier.background(Color.PageBackground)) {
        TopBar(onBack = {
            SettingNav.navigator.goBack()
        })
        val viewModel = MainSubViewModel.current
        // A Unit key runs this effect once when the page enters composition, not on each
        // recomposition, so FetchData is sent again only if the page leaves composition and comes
        // back.
        LaunchedEffect(Unit) {
            viewModel.dispatch(MainSubCashierUiIntent.FetchData)
        }
        val uiState = viewModel.viewUiState
        Box(modifier = Modifier.fillMaxSize().padding(13.dp).background(Color.White, shape = RoundedCornerShape(7.dp)).padding(top = 19.dp)) {
            // A null resp is treated as an empty list, so the LazyColumn then shows no rows
            // instead of failing.
            val items = uiState.resp ?: emptyList()
            LazyColumn(
                Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
            ) {
                // Adds one lazy item per device, in list order; each row also gets the whole list
                // and the view model, and the value the row builder returns is invoked with the
                // item scope.
                items.forEach { data ->
                    item {
                        MainSubCashierItem(data, viewModel, items)(this)
                    }
                }

            }
        }

        // Closing the dialog only copies viewUiState with editNameDlg set to false; confirm
        // dispatches ModifyName with the typed text and does not clear the flag here. The text
        // field starts with the host device name, or an empty string when there is no host device.
        if (uiState.editNameDlg) {
            EditNameDialog(
                onDismissRequest = { viewModel.viewUiState = viewModel.viewUiState.copy(editNameDlg = false) },
                selectedName = uiState.hostDevice?.deviceName ?: "",
                confirm = {
                    viewModel.dispatch(MainSubCashierUiIntent.ModifyName(it))
                }
            )
        }
        // This requires hostDevice to be non-null whenever editCashierDlg is true, because the !!
        // below throws otherwise; a null name list becomes an empty list.
        if (uiState.editCashierDlg) {
            EditCashierDialog(
                uiState.subDeviceNameList ?: listOf(),
                uiState.hostDevice!!,
                onDismissRequest = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(editCashierDlg = false)
                },
                confirm = {
                    if (viewModel.viewUiState.hostDevice?.master == true) {
                        // On a main host, the index picked in the dialog is sent as
                        // EditCashierSub.
                        viewModel.dispatch(MainSubCashierUiIntent.EditCashierSub(it))
                    } else {
                        // On a sub host, the picked index is ignored and only EditCashierMaster is
                        // sent.
                        viewModel.dispatch(MainSubCashierUiIntent.EditCashierMaster)
                    }

                }
            )
        }
    }
}

/**
 * Fixed-size rename dialog; the typed name stays local until the confirm button passes it on.
 */
@Composable
fun EditNameDialog(onDismissRequest: () -> Unit, selectedName: String, confirm: (String) -> Unit) {
    // remember has no keys, so selectedName seeds the field only when the dialog first enters
    // composition. The page removes the dialog when its flag is false, so reopening it starts
    // again from the current name.
    var inputName by remember { mutableStateOf(selectedName) }
    // The Dialog shows in its own window, and usePlatformDefaultWidth = false lets the 452 by 274
    // dp column set its size.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Dialog(
            onDismissRequest = onDismissRequest,
            DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(contentAlignment = Alignment.Center) {
                Column(
                    modifier = Modifier
                        .width(452.dp)
                        .height(274.dp)
                        .background(Color.White, shape = RoundedCornerShape(9.dp))
                        .padding(start = 28.dp, end = 28.dp, top = 28.dp, bottom = 15.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The close icon is read from classpath resources; clicking it calls the same
                    // onDismissRequest the Dialog uses for its own dismiss requests.
                    val bitmap = useResource("images/common_close.png") { loadImageBitmap(it) }

                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text("编辑设备名称", color = Color.TextBlack, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Image(
                            BitmapPainter(bitmap), "icon",
                            modifier = Modifier.size(19.dp).clickable { onDismissRequest() }
                        )
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    Text(
                        "设备名称",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.TextLightGray,
                        fontSize = 19.sp,
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // Each edit only updates inputName; nothing reaches the view model before
                    // confirm.
                    EditTextWithHint(
                        inputName,
                        onValueChange = {
                            inputName = it
                        },
                        modifier = Modifier.height(56.dp)
                            .fillMaxWidth()
                            .border(1.dp, Color(0xFF1B8DFF), RoundedCornerShape(6.dp)),
                        singleLine = true
                    )
                    Spacer(Modifier.height(30.dp))
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.CenterEnd
                    ) {

                        // Passes the current text as it is, including an empty string, with no
                        // check and no dismissal.
                        TextButton(
                            onClick = { confirm(inputName) },
                            modifier = Modifier
                                .height(56.dp)
                                .width(169.dp),
                            shape = RoundedCornerShape(6.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Theme)
                        ) {
                            Text(
                                "确认修改",
                                color = Color.White,
                                fontSize = 19.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                    }
                }

            }
        }
    }

}

/**
 * Role-switch dialog whose content depends on cashierDevice.master; confirm receives the index
 * held in selectIndex.
 */
@Composable
fun EditCashierDialog(
    deviceNameList: List<String>,
    cashierDevice: CashierDeviceItem,
    onDismissRequest: () -> Unit,
    confirm: (Int) -> Unit
) {
    // Starts at the host name's position in deviceNameList, or -1 when the name is not in it.
    // Example: list ["A","B"] and host "B" gives 1; host "C" gives -1.
    var selectIndex by remember { mutableStateOf(deviceNameList.indexOf(cashierDevice.deviceName)) }
    if (cashierDevice.master) {
        selectIndex = 0
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Dialog(
            onDismissRequest = onDismissRequest,
            DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(contentAlignment = Alignment.Center) {
                Column(
                    modifier = Modifier
                        .width(452.dp)
                        .height(295.dp)
                        .background(Color.White, shape = RoundedCornerShape(9.dp))
                        .padding(start = 28.dp, end = 28.dp, top = 28.dp, bottom = 15.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val bitmap = useResource("images/common_close.png") { loadImageBitmap(it) }

                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The title shows the opposite role: a main host is offered the sub role,
                        // and a sub host the main role.
                        Text(if (cashierDevice.master) "将本机设置为副收银机" else "将本机设置为主收银机", color = Color.TextBlack, fontSize = 22.sp)
                        Image(
                            BitmapPainter(bitmap), "icon",
                            modifier = Modifier.size(19.dp).clickable { onDismissRequest() }
                        )
                    }
                    // Only a main host gets the device picker and the warning banner; a sub host
                    // gets a confirmation message instead.
                    if (cashierDevice.master) {
                        Spacer(modifier = Modifier.height(28.dp))
                        Column(Modifier.fillMaxWidth()) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(56.dp)
                                    .border(1.dp, Color.AHEX_FFDEDEDE, RoundedCornerShape(6.dp))
                                    .padding(start = 19.dp, end = 19.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    "新的收银机",
                                    color = Color.TextBlack,
                                    fontSize = 19.sp,
                                )
                                // When the list is empty or the index is -1, this row shows an
                                // empty name.
                                GlobalDropDownMenu(deviceNameList, deviceNameList.getOrNull(selectIndex) ?: "") {
                                    // The dropdown reports the index the user chose, which is
                                    // written into selectIndex.
                                    selectIndex = it
                                }
                            }
                            Spacer(Modifier.height(19.dp))
                            // Warning banner: the red colour at 10% alpha fills the background,
                            // and the 19 dp start padding lines it up with the picker row above.
                            Box(
                                modifier = Modifier.height(37.dp)
                                    .fillMaxWidth()
                                    .background(Color.AHEX_FFF93838.copy(alpha = 0.1f), RoundedCornerShape(6.dp))
                                    .padding(start = 19.dp),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // A 19 dp box with 10 dp corners makes a round badge around the
                                // "!" mark.
                                Box(
                                    modifier = Modifier.size(19.dp)
                                        .background(Color.AHEX_FFFA2D2D, RoundedCornerShape(10.dp)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text("!", color = Color.White, fontSize = 18.sp, lineHeight = 19.sp)
                                }
                                // The 28 dp offset moves the text past the 19 dp badge and leaves
                                // a 9 dp gap; offset shifts the drawing only and does not change
                                // layout size.
                                Text(
                                    "保存后立即生效",
                                    modifier = Modifier.offset(x = 28.dp),
                                    color = Color.AHEX_FFF93838,
                                    fontSize = 15.sp,
                                    lineHeight = 18.sp
                                )
                            }
                            Spacer(Modifier.height(25.dp))
                        }

                    } else {
                        // In this branch selectIndex is still passed to confirm, but the page
                        // ignores it for a sub host.
                        Spacer(modifier = Modifier.height(57.dp))
                        Text(
                            "设置后原主收银机将变更为副收银机，\n确定修改吗？",
                            color = Color.TextLightGray,
                            fontSize = 17.sp,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(modifier = Modifier.height(62.dp))

                    }

                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        // selectIndex is sent unchecked, so it can be -1 when the host name was
                        // not found in deviceNameList.
                        TextButton(
                            onClick = { confirm(selectIndex) },
                            modifier = Modifier
                                .height(56.dp)
                                .width(169.dp),
                            shape = RoundedCornerShape(6.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.Theme)
                        ) {
                            Text(
                                "确认修改",
                                color = Color.White,
                                fontSize = 19.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }

                    }
                }

            }
        }
    }

}
