/*
 * Builds the cashier's secondary-screen settings pane from three layers stacked in one Box: an
 * enable switch at the top, a scrollable column with the no-order and after-payment setting panes,
 * and a save button pinned to the bottom. Every edit replaces viewModel.viewUiState with a copy
 * that changes a single field. Three of those edits are also forwarded to the caller's callbacks.
 * Nothing is saved until the button calls savePresentationSetting.
 */
package com.talvilia.business.setting.cashier.subwin

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.setting.cashier.SubWindowSettingModel
import unnamed.CustomSwitch

/**
 * The viewModel owns the edited state. onShowTypeChange, onFullPreviewChange and
 * onUintPriceVisibleChange only mirror the show type, screen mode and unit-price edits to the
 * caller, so the caller's view can follow them.
 */
@Composable
fun SettingOperatorPane(
    modifier: Modifier = Modifier,
    showType: Int,
    onShowTypeChange: (Int) -> Unit,
    isFullPreview: Boolean,
    onFullPreviewChange: (Boolean) -> Unit,
    isUintPriceVisible: Boolean,
    onUintPriceVisibleChange: (Boolean) -> Unit,
    viewModel: SubWindowSettingModel
) {

    // Children of the Box overlap rather than stack. The scroll column's 80dp top and 70dp bottom
    // padding keep its content clear of the header and the save area; the bottom figure is the
    // save Box's 10dp padding plus the 50dp button.
    Box(modifier = modifier) {

        // region 使用副屏功能
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
        ) {

            // SpaceBetween puts the title at the left edge and the switch at the right edge of a
            // fixed 40dp row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "使用副屏功能",
                    modifier = Modifier.wrapContentSize(),
                    color = mainTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )

                // Toggling swaps in a copy of viewUiState with only enableSubWind changed, so all
                // other settings are kept. In this function the switch does not hide or disable
                // the panes below it.
                CustomSwitch(
                    checked = viewModel.viewUiState.enableSubWind,
                    onCheckedChange = {
                        viewModel.viewUiState = viewModel.viewUiState.copy(enableSubWind = it)
                    }
                )


            }
            // This hint text sits under the row, in the smaller secondary style.
            Text(
                "开启后可定制副屏样式，关闭后不控制副屏",
                color = secondTextColor,
                fontSize = 10.sp
            )

        }
        // endregion

        val scrollState = rememberScrollState()
        // offset is wrapped in remember, so it keeps its value across recompositions. The
        // scrollState created just above is shared by verticalScroll and the drag handler, so both
        // move the same scroll position.
        var offset by remember { mutableStateOf(0f) }
        // In onScreenModeTypeChange, only the exact label "全屏模式" yields true. Any other label
        // yields false, both for the caller and for isFullScreenMode. The two interval callbacks
        // write to different fields: advCarsousInterval for the no-order pane and
        // orderedAdvImageInterval for the after-payment pane.
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(10.dp, 80.dp, 10.dp, 70.dp)
                .verticalScroll(scrollState)
                .pointerInput(Unit) {
                    // Every drag delta is applied directly to scrollState with dispatchRawDelta,
                    // negated so the content follows the finger. offset is
                    // accumulated here but is not read anywhere in this function.
                    detectVerticalDragGestures { _, dragAmount ->
                        // Handle vertical dragging
                        offset += dragAmount

                        // Update the scroll state based on the drag amount
                        scrollState.dispatchRawDelta(-dragAmount)
                    }
                }
        ) {

//            region 当无单
            // 当无单的配置
            NoOrderedSettingPane(
                onIntervalChange = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(advCarsousInterval =  it)
                },
                viewModel = viewModel
            )
//            endregion

            // region 收款后的配置
            //收款后的配置
            OrderedSettingPane(
                onShowTypeChange = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(orderedShowType = it)
                    onShowTypeChange(it)
                },
                onScreenModeTypeChange = {
                    onFullPreviewChange(it == "全屏模式")
                    viewModel.viewUiState = viewModel.viewUiState.copy(isFullScreenMode = it == "全屏模式")
                },
                onIntervalChange = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(orderedAdvImageInterval = it)
                },
                onUnitPriceShowStateChange = {
                    viewModel.viewUiState = viewModel.viewUiState.copy(isShowUnitPrice = it)
                    onUintPriceVisibleChange(it)
                },
                viewModel = viewModel

            )
//            endregion
        }

        // region 保存结算
        Box(
            modifier = Modifier
                .padding(10.dp)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .wrapContentHeight()
        ) {


            // Saving takes whatever viewUiState holds when pressed. The switch and panes above
            // only change that in-memory state.
            Button(
                onClick = { viewModel.savePresentationSetting() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.AHEX_FF20AEE5
                )
            ) {
                Text(
                    "保存",
                    color = Color.White
                )
            }
        }
//        endregion

    }
}
