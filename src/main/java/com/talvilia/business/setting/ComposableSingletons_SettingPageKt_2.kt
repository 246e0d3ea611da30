/*
 * Renders the settings screen: a top bar with back navigation above a two-pane row, with
 * categories on the left and the selected category's entries on the right. When it first enters
 * composition it asks the view model to fetch the configuration. The resulting state comes back
 * through vm.viewUiState, whose settingList and currentIndex drive both panes. Clicking a category
 * dispatches CategoryClick with that row's index, and the highlighted card and the right pane both
 * follow the updated currentIndex.
 */
package com.talvilia.business.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.view.TopBar

import unnamed.SettingPageViewModel
import unnamed.SettingUiIntent
import unnamed.SettingUiState

internal object ComposableSingletons_SettingPageKt_2 {
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun Content() {
        Column {
            TopBar(
                title = ComposableSingletons_SettingPageKt.settingTitle,
                onBack = {
                    FSNavigatorManager.navigator.goBack()
                }
            )

            val vm: SettingPageViewModel = SettingViewModel.current
            val viewState = vm.viewUiState
            // Keyed on Unit, so the fetch is dispatched once when Content enters composition and
            // not again on recomposition; onDispose does nothing.
            DisposableEffect(Unit) {
                vm.dispatch(SettingUiIntent.FetchSettingConfig)
                onDispose { }
            }
            // Detail entries of the currently selected category, or null while the list is empty
            val rightList by remember(vm.viewUiState) {
                // The remember key is vm.viewUiState, so a new state object rebuilds the derived
                // value; currentIndex is expected to be a valid index into settingList.
                derivedStateOf {
                    if (vm.viewUiState.settingList.isNotEmpty()) {
                        // For example, with currentIndex 1 the right pane shows the entries nested
                        // in settingList[1].
                        vm.viewUiState.settingList[viewState.currentIndex].settingList
                    } else {
                        null
                    }
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = Color.pageBackground)
                    .padding(7.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The weights split the width left after padding and the 7dp spacer as 0.45 to 1,
                // so the category list gets about 31% (0.45 / 1.45).
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(0.45F)
                        .background(Color.White, RoundedCornerShape(7.dp))
                ) {
                    val settingItems = viewState.settingList
                    LazyColumn {
                        // Captured from the same state snapshot as settingItems, so each card's
                        // highlight is checked against the currentIndex that belongs to the list
                        // being drawn.
                        val state = viewState
                        items(settingItems.size) { index ->
                            val setting = settingItems[index]
                            Card(
                                shape = RoundedCornerShape(FSDims.Dp0),
                                backgroundColor = if (state.currentIndex == index) {
                                    // The selected category is tinted with the primary colour at
                                    // 20% alpha, and the other cards use Color.Unspecified.
                                    FSColorPrimary.copy(0.2F)
                                } else {
                                    Color.Unspecified
                                },
                                onClick = {
                                    vm.dispatch(SettingUiIntent.CategoryClick(index))
                                }
                            ) {
                                Box(
                                    modifier = Modifier
                                        .padding(FSDims.Dp10)
                                        .fillMaxSize(),
                                ) {
                                    // A category with a null title shows FSText.Unspecified
                                    // instead.
                                    Text(
                                        text = setting.title?: FSText.Unspecified,
                                        color = FSColorPrimary,
                                        fontSize = FSTextSize.SP16,
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.width(7.dp)
                )
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1F)
                ) {
                    // The right pane stays empty while rightList is null, which is the case until
                    // a fetched state with a non-empty settingList arrives.
                    rightList?.let {
                        LazyColumn {
                            items(it.size) { index ->
                                val setting = it[index]
                                // Each entry of the selected category is drawn by
                                // SettingFormItemView.
                                SettingFormItemView(setting)
                            }
                        }
                    }
                }
            }
        }
    }
}
