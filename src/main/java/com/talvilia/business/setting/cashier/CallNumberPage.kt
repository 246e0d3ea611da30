/*
 * Shows the cashier call-number settings screen: a top bar with back navigation, a red notice
 * banner, a two-column grid of setting rows, and a save button over the card's bottom-right
 * corner. On first composition it asks the view model to fetch data, then draws one row per item
 * in the view model's response. Each row is either a drop-down or a switch. An edit writes the new
 * value straight into that row's item object and dispatches it as an edit intent. Saving is a
 * separate intent. Back navigation pops the settings navigator when it can and otherwise falls
 * back to the app-level navigator.
 */
package com.talvilia.business.setting.cashier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FFF93838
import com.talvilia.business.base.util.AHEX_FFFA2D2D
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav
import com.talvilia.views.dropmenu.GlobalDropDownMenu

import unnamed.CustomSwitch

/**
 * The default factory runs only when no provider wraps the reader; Compose creates that default
 * lazily on first such read and reuses it afterwards.
 */
val CallNumSettingViewModel = compositionLocalOf<CallNumViewModel> { CallNumViewModel() }

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CallNumberPage() {
    // The initial value is false, so a back press before the flow emits goes to the outer
    // navigator.
    val canGoBack = SettingNav.navigator.canGoBack.collectAsState(false)
    // The State object itself is the key and stays the same across recompositions, so the lambda
    // is built once; it still reads canGoBack.value at click time and sees the current value.
    val onBack = remember(canGoBack){
        {
            if (canGoBack.value){
                SettingNav.navigator.goBack()
            }else{
                // Reached when the settings stack has nothing to pop, so back leaves the settings
                // area entirely.
                FSNavigatorManager.navigator.goBack()
            }
        }
    }

    Column(
        modifier = Modifier.background(Color.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopBar(onBack = onBack, title = {
            Text(text = "叫号设置")
        })

        // The view model comes from whatever provider wraps this page, or from the shared default
        // above.
        val viewModel = CallNumSettingViewModel.current

        // The Unit key runs the fetch once each time the page enters composition, not on every
        // recomposition.
        LaunchedEffect(key1 = Unit) {
            viewModel.dispatch(CallNumUiIntent.FetchData)
        }
        // BottomEnd alignment puts the save button over the card's bottom-right corner; the
        // button's negative offset then pulls it 19 dp left and 15 dp up.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(13.dp),
            contentAlignment = Alignment.BottomEnd
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(7.dp)
                    )
                    .padding(19.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Notice banner
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .height(37.dp)
                        .background(
                            color = Color.AHEX_FFF93838.copy(alpha = 0.1F),
                            RoundedCornerShape(6.dp)
                        )
                        .padding(start = 19.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // A 19 dp box with a 10 dp corner radius renders as a circle, the red badge
                    // behind the "!".
                    Box(
                        modifier = Modifier
                            .size(19.dp)
                            .background(Color.AHEX_FFFA2D2D, RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "!",
                            color = Color.White,
                            fontSize = 18.sp,
                            lineHeight = 19.sp
                        )
                    }
                    // Offset moves only the drawing, not the layout. Both children sit at the
                    // start, and the 28 dp shift clears the 19 dp badge, leaving a 9 dp gap.
                    Text(
                        "以下设置仅对收银机叫号取餐有效",
                        modifier = Modifier.offset(28.dp, 0.dp),
                        color = Color.AHEX_FFF93838,
                        fontSize = 15.sp,
                        lineHeight = 21.sp
                    )
                }
                val viewState = viewModel.viewUiState
                // A null response renders an empty grid until data arrives.
                val resp = viewState.resp
                // With two items per row at 0.48 width each, SpaceBetween leaves about 4% of the
                // width between the columns. With an odd count, the last row's single item sits at
                // the start.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(Alignment.CenterVertically),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalArrangement = Arrangement.Top,
                    maxItemsInEachRow = 2
                ) {
                    resp?.forEach {
                        // The 47 dp height includes the 19 dp top padding, leaving 28 dp for the
                        // title and control.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(0.48F)
                                .height(47.dp)
                                .padding(start = 9.dp, top = 19.dp, end = 9.dp, bottom = 0.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,

                            ) {
                            Text(
                                it.leftTitle,
                                color = Color.textBlack,
                                fontSize = 17.sp
                            )
                            // Any cell type other than DropDown falls through to a switch.
                            if (it.cellType == CellType.DropDown) {
                                // The callback's index is looked up in dropList, while the menu
                                // shows dropListShow. Both lists must match in order and length,
                                // or the wrong value is picked or the lookup throws.
                                GlobalDropDownMenu(
                                    it.dropListShow,
                                    it.defDropShow,
                                    10.dp
                                ) { index ->
                                    (it.defDrop) = it.dropList[index]
                                    // The item was already changed in place, so the view model
                                    // receives the updated object itself rather than a copy.
                                    viewModel.dispatch(CallNumUiIntent.EditSetting(it))
                                }
                            } else {
                                // Like the drop-down, the switch writes check into the item before
                                // dispatching it.
                                CustomSwitch(
                                    checked = it.check,
                                    onCheckedChange = { check ->
                                        (it.check) = check
                                        viewModel.dispatch(CallNumUiIntent.EditSetting(it))
                                    }
                                )
                            }
                        }

                    }
                }
            }
            // Keyed on the view model, so the lambda is rebuilt only when a different instance is
            // provided.
            val saveAction = remember(viewModel){
                {
                    viewModel.dispatch(CallNumUiIntent.Save)
                }
            }
            // The fixed 169 by 56 dp size keeps the button the same regardless of its label.
            TextButton(
                onClick = saveAction,
                modifier = Modifier
                    .size(169.dp, 56.dp)
                    .offset((-19).dp, (-15).dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color.AHEX_FF20AEE5
                ),
            ) {
                Text(
                    text = "保存",
                    fontSize = 17.sp,
                    style = TextStyle(
                        color = Color.White,
                        fontFamily = FontFamily.SansSerif
                    )
                )
            }

        }
    }
}
