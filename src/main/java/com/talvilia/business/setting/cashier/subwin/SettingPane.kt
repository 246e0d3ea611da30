/*
 * Shows a cashier sub-window settings screen: a preview pane beside an operator pane. Loading is
 * triggered by dispatching InitConfig to the model, and each state the model exposes is copied
 * into local Compose state. Both panes read that local state, so edits in the operator pane reach
 * the preview at once.
 */
package com.talvilia.business.setting.cashier.subwin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.UserManager
import com.talvilia.business.setting.cashier.SubWindowSettingModel
import com.talvilia.business.setting.cashier.SubWindowSettingUiIntent
import com.talvilia.business.setting.cashier.SubWindowSettingUiState

@Composable
fun SettingPane(model: ProvidableCompositionLocal<SubWindowSettingModel>) {
    val viewModel = model.current

    // Keyed on Unit, so InitConfig is dispatched once when SettingPane enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.dispatch(SubWindowSettingUiIntent.InitConfig)
    }

    var isFullPreview by remember { mutableStateOf(false) }
    var showType by remember { mutableStateOf(0) }
    var isShowUintPrice by remember { mutableStateOf(false) }
    var isInited by remember { mutableStateOf(false) }
    // Read once and kept by remember, so later changes to UserManager.loginInfo do not update the
    // shop name here.
    var loginInfo by remember { mutableStateOf(UserManager.loginInfo) }
    val shopName = loginInfo?.shopName ?: ""
    // Keyed on viewUiState, so each new state object overwrites any local edits to the three
    // values.
    LaunchedEffect(viewModel.viewUiState) {
        isFullPreview = viewModel.viewUiState.isFullScreenMode
        showType = viewModel.viewUiState.orderedShowType
        isShowUintPrice = viewModel.viewUiState.isShowUnitPrice
        // Set only after the model's values are copied, which releases the operator pane below.
        isInited = true
    }
    Row {
        // The weights split the row 65/35; while the operator pane is skipped, the preview is the
        // only weighted child and takes the full width.
        SettingPreviewPane(
            Modifier.weight(6.5f).fillMaxHeight()
                .padding(8.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
            shopName,
            showType,
            isFullPreview,
            isShowUintPrice
        )
        // Keeps the controls hidden until the first sync, so they never show the default values 0
        // and false.
        if (!isInited) return@Row
        // Each value comes with a setter that writes the local state, which recomposes the preview
        // with the edit.
        SettingOperatorPane(
            Modifier.weight(3.5f).fillMaxHeight()
                .padding(8.dp)
                .background(Color.White, RoundedCornerShape(4.dp)),
            showType,
            { showType = it },
            isFullPreview,
            { isFullPreview = it },
            isShowUintPrice,
            { isShowUintPrice = it },
            viewModel
        )
    }
}
