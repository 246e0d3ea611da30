/*
 * Builds the electric scale settings screen: a persisted continuation-weighing switch, a card for
 * the cached scale with a live connection badge, and a dialog for choosing a scale. All scale data
 * flows through the view model taken from EleScaleViewModel. The page dispatches FetchData once on
 * entry and CheckScale when a dialog checkbox is ticked, and it opens or closes the dialog itself
 * by copying viewUiState with a new chooseScaleDlg flag. Connection status comes from a listener
 * registered with ScaleManager only while the page is composed. Confirming the dialog maps the
 * chosen scaleId to a ScaleGrand, restarts ScaleManager only when the brand changes, and stores
 * the selection as JSON.
 */
package com.talvilia.business.setting.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.talvilia.business.base.data.model.bean.ElectricScale
import com.talvilia.business.base.data.model.bean.electricScale.ElecScaleType
import com.talvilia.business.base.util.AHEX_FF1B8DFF
import com.talvilia.business.base.util.AHEX_FF1BBB4E
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FFA3A6AD
import com.talvilia.business.base.util.AHEX_FFCCCCCC
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AHEX_FFFAFAFA
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.datastore.DataStoreUtils
import com.talvilia.elec.scales.ScaleGrand
import com.talvilia.elec.scales.ScaleManager
import com.talvilia.elec.scales.wrapper.AbstractScaleWrapper
import com.google.gson.Gson
import kotlin.collections.emptyList
import unnamed.CustomSwitch

/**
 * With no provider, the default factory runs lazily once and every reader gets that same
 * ElectricScaleViewModel, so viewUiState persists while the composition local is not overridden.
 */
val EleScaleViewModel = compositionLocalOf { ElectricScaleViewModel() }

@Composable
fun ElectricScalePage() {

    // Seeded from ScaleManager.isConnected() so the badge is correct on first frame, because the
    // listener below only reports later changes.
    val isConnected = remember { mutableStateOf(ScaleManager.isConnected()) }
    // Keeps the connection indicator in sync with the scale
    val scaleListener = remember {
        // The object is created inside remember so the same instance is passed to both
        // addScaleListener and removeScaleListener; a fresh object per recomposition could not be
        // unregistered.
        object : AbstractScaleWrapper.ScaleListener {
            override fun onConnectStateChanged(connected: Boolean) {
                isConnected.value = connected
            }
        }
    }
    // The Unit key runs this once per entry into composition, and onDispose removes the listener
    // so callbacks stop writing into state of a page that has left.
    DisposableEffect(Unit) {
        ScaleManager.addScaleListener(scaleListener)
        onDispose { ScaleManager.removeScaleListener(scaleListener) }
    }

    val scaleViewModel = EleScaleViewModel.current
    // Keyed on Unit, so data is requested once per visit, not on every recomposition.
    LaunchedEffect(Unit) {
        scaleViewModel.dispatch(ElectricScaleUiIntent.FetchData)
    }


    // Read once when the page enters composition and held in state, so toggling the switch writes
    // the store and moves the switch at once.
    val isContinuationWeigh = remember {
        // The cast assumes the store returns a Boolean for this key; the switch below writes the
        // same key string, so the two must stay identical.
        mutableStateOf(DataStoreUtils.getSyncData("KEY_CONTINUATION_WEIGH_STATE", false) as Boolean)
    }

    Column(
        modifier = Modifier
            .background(color = Color.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        TopBar(
            title = { Text("电子秤") },
            onBack = {
                SettingNav.navigator.goBack()
            }
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(13.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(57.dp)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(7.dp)
                    )
                    .padding(horizontal = 19.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = "称重秤连续称重", color = Color.textBlack, fontSize = 17.sp, lineHeight = 23.sp)
                // The new value goes to local state for the UI and to the store for persistence;
                // the store is not read again while the page stays composed.
                CustomSwitch(
                    checked = isContinuationWeigh.value,
                    onCheckedChange = {
                        isContinuationWeigh.value = it
                        DataStoreUtils.putSyncData("KEY_CONTINUATION_WEIGH_STATE", it)
                    }
                )
            }

            Spacer(Modifier.height(13.dp))

            Box(
                modifier = Modifier
                    .size(409.dp, 200.dp)
                    .background(Color.White, RoundedCornerShape(7.dp))
                    .padding(20.dp), contentAlignment = Alignment.Center
            ) {
                // Keyed on the cached scale itself, so it is refreshed whenever cacheScale
                // changes; copying it into a local val also lets the else branch use it as
                // non-null.
                val cacheScale = remember(scaleViewModel.viewUiState.cacheScale) {
                    scaleViewModel.viewUiState.cacheScale
                }

                if (cacheScale == null) {
                    Text(
                        "+ 添加电子秤", modifier = Modifier.clickable {
                            // Opening the dialog only flips the flag; the list and current
                            // selection shown are whatever viewUiState already holds.
                            scaleViewModel.viewUiState = 
                                scaleViewModel.viewUiState.copy(chooseScaleDlg = true)
                            
                        }, fontSize = 17.sp, color = Color.theme, fontWeight = FontWeight.Bold
                    )
                } else {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Fixed 120dp width with the info column weighted after it, so name and
                        // model take the space between the icon and the badge.
                        Box(modifier = Modifier.fillMaxHeight().width(120.dp), contentAlignment = Alignment.CenterStart) {
                            Image(
                                modifier = Modifier.size(120.dp),
                                painter = BitmapPainter(useResource("images/icon_elec_scale.png") { loadImageBitmap(it) }),
                                contentDescription = "icon"
                            )
                        }

                        Column(
                            modifier = Modifier.fillMaxHeight().weight(1f),
                            verticalArrangement = Arrangement.SpaceEvenly,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                cacheScale.scaleName,
                                color = Color.textBlack,
                                fontSize = 19.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(cacheScale.scaleModel, color = Color.textDarkGray, fontSize = 15.sp)
                            Text(
                                "切换电子秤",
                                modifier = Modifier.clickable {
                                    scaleViewModel.viewUiState = 
                                        scaleViewModel.viewUiState.copy(chooseScaleDlg = true)
                                    
                                },
                                fontSize = 17.sp,
                                color = Color.AHEX_FF1B8DFF
                            )
                        }

                        // Placed after the weighted column, so the badge lands at the right end of
                        // the card and recomposes whenever isConnected changes.
                        ConnectState(isConnected.value)
                    }

                }

            }

        }




        // The dialog exists only while chooseScaleDlg is true; closing it by icon or outside
        // dismissal only clears the flag and leaves selectScale as it is.
        if (scaleViewModel.viewUiState.chooseScaleDlg) {
            // 弹窗
            SelectScaleDialog(
                scaleViewModel.viewUiState.selectScale,
                scaleViewModel.viewUiState.scaleList ?: emptyList(),
                onDismissRequest = {
                    scaleViewModel.viewUiState = 
                        scaleViewModel.viewUiState.copy(chooseScaleDlg = false)
                    
                },
                selectedChange = {
                    scaleViewModel.dispatch(ElectricScaleUiIntent.CheckScale(it))
                },
                confirm = {

                    val type = scaleViewModel.viewUiState.selectScale?.scaleId

                    val newScale = when (type) {
                        // Only these two scaleIds map to a ScaleGrand; any other id gives null,
                        // which skips the driver restart, yet the selection is still saved as JSON
                        // under key_selected_electric_scale. Example: current grand DJ and the
                        // DAHUA entry confirmed gives DH, which differs, so the manager restarts;
                        // confirming the DINGJIAN entry again gives DJ, equal to current, so
                        // nothing restarts.
                        ElecScaleType.DINGJIAN_ACS_PBX_OS2.scaleId -> ScaleGrand.DJ
                        ElecScaleType.DAHUA_ACS_15AB.scaleId -> ScaleGrand.DH
                        else -> null
                    }

                    val currScale = ScaleManager.getGrand()

                    if (newScale != null && newScale != currScale) {
                        // Closing before init means the old brand's connection is released before
                        // the manager is set to the new brand, and open then starts the new one;
                        // connection changes reach the badge through the listener.
                        ScaleManager.close()
                        ScaleManager.init(newScale)
                        ScaleManager.open()
                    }

                    DataStoreUtils.putSyncData(
                        "key_selected_electric_scale",
                        Gson().toJson(scaleViewModel.viewUiState.selectScale)
                    )

                    scaleViewModel.viewUiState = 
                        scaleViewModel.viewUiState.copy(
                            selectScale = scaleViewModel.viewUiState.selectScale,
                            chooseScaleDlg = false
                        )
                    
                })
        }
    }
}

/**
 * Holds no state of its own: the selection comes in as selectedScale and every change goes out
 * through selectedChange, so the caller must feed the updated selection back for the checkboxes to
 * move.
 */
@Composable
fun SelectScaleDialog(
    selectedScale: ElectricScale?,
    scaleList: List<ElectricScale>,
    onDismissRequest: () -> Unit,
    selectedChange: (ElectricScale) -> Unit,
    confirm: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Turning off the platform default width lets the fixed 731dp by 431dp panel below set the
        // dialog size.
        Dialog(
            onDismissRequest = { onDismissRequest() }, properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            Box(
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .width(731.dp)
                        .height(431.dp)
                        .background(Color.AHEX_FFFAFAFA, RoundedCornerShape(9.dp))
                        .padding(start = 28.dp, top = 28.dp, end = 28.dp, bottom = 15.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().height(31.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("选择电子秤", color = Color.textBlack, fontSize = 22.sp, lineHeight = 31.sp)

                        Image(
                            modifier = Modifier.size(19.dp)
                                .clickable {
                                    onDismissRequest()
                                },
                            painter = BitmapPainter(useResource("images/common_close.png") { loadImageBitmap(it) }),
                            contentDescription = "icon"
                        )
                    }

                    Spacer(Modifier.height(28.dp))

                    // Two cards per row, each 0.495 of the width, with SpaceBetween putting the
                    // spare 0.01 between them; three scales give one full row and a second row
                    // with a single card at the start.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalArrangement = Arrangement.Top,
                        maxItemsInEachRow = 2
                    ) {
                        scaleList.forEach {
                            Row(
                                modifier = Modifier
                                    .height(112.dp)
                                    .fillMaxWidth(0.495f)
                                    .border(
                                        width = 1.dp,
                                        color = Color.AHEX_FFCCCCCC,
                                        shape = RoundedCornerShape(5.dp)
                                    )
                                    .padding(19.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // The same bundled icon is decoded for every card, whatever the
                                // scale.
                                Image(
                                    modifier = Modifier.size(75.dp),
                                    painter = BitmapPainter(useResource("images/icon_elec_scale.png") { stream -> loadImageBitmap(stream) }),
                                    contentDescription = "icon"
                                )

                                Column(
                                    modifier = Modifier.fillMaxHeight().weight(1f),
                                    verticalArrangement = Arrangement.SpaceEvenly,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        it.scaleName, color = Color.textBlack, fontSize = 19.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        "型号：${it.scaleModel}", color = Color.AHEX_FFA3A6AD, fontSize = 15.sp
                                    )
                                }

                                // Checked state compares scaleId, not object identity, so a scale
                                // rebuilt by the view model still shows as selected. Clearing the
                                // box is ignored, so a selection can only move to another scale,
                                // never back to none.
                                Checkbox(
                                    checked = selectedScale?.scaleId == it.scaleId,
                                    onCheckedChange = { checked ->
                                        if (checked) {
                                            selectedChange(it)
                                        }
                                    },
                                    modifier = Modifier.size(19.dp)
                                )
                            }
                        }
                    }

                    // Weight 1f makes this box fill the height left in the fixed-size column,
                    // pinning the confirm button to the bottom-right corner whatever the number of
                    // rows above.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.BottomEnd
                    ) {
                        // Enabled only when a scale is selected, so confirm is never reached from
                        // this button with selectScale null.
                        TextButton(
                            onClick = {
                                confirm()
                            },
                            modifier = Modifier.size(169.dp, 56.dp),
                            enabled = selectedScale != null,
                            shape = RoundedCornerShape(7.dp),
                            colors = ButtonDefaults.buttonColors(backgroundColor = Color.AHEX_FF20AEE5)
                        ) {
                            Text("确定")
                        }
                    }

                }
            }
        }
    }
}

/**
 * Green with one label when connected, red with the other when not; size fixes the pill at 56dp by
 * 28dp and wrapContentSize then centers the text inside it.
 */
@Composable
private fun ConnectState(connected: Boolean) {
    val bg =
        if (connected) Color.AHEX_FF1BBB4E else Color.AHEX_FFF93838
    val text = if (connected) "已连接" else "未连接"
    Text(
        modifier = Modifier.background(
            color = bg,
            shape = RoundedCornerShape(6.dp)
        ).size(56.dp, 28.dp).wrapContentSize(),
        text = text,
        color = Color.White,
        fontSize = 13.sp,
        lineHeight = 15.sp
    )
}
