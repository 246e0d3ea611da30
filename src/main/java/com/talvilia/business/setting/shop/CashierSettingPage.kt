/*
 * Shows the cashier settings screen: a top bar whose back action returns through the settings
 * navigator, then a white rounded panel listing categories from a shared view model. On first
 * composition it dispatches a fetch intent, and the list is built from whatever categoryList the
 * view model's state holds.
 */
package com.talvilia.business.setting.shop

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.setting.SettingNav

/**
 * With no provider higher in the tree, reading this local falls back to a view model built by this
 * default factory.
 */
val CashierBasicSettingViewModel: ProvidableCompositionLocal<CashierSettingViewModel> =
    compositionLocalOf {
        CashierSettingViewModel()
    }

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CashierSettingPage() {
    Column(
        modifier = Modifier.background(Color.pageBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        TopBar(
            title = {
                Text(text = "收银设置")
            },
            onBack = {
                SettingNav.navigator.goBack()
            }
        )
        val vm = CashierBasicSettingViewModel.current
        val viewState = vm.viewUiState
        // Keyed on Unit, so the fetch runs once when the page enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            vm.dispatch(CashierSettingUiIntent.FetchData)
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 7.dp, top = 7.dp, end = 7.dp, bottom = 0.dp)
                .background(Color.White, RoundedCornerShape(7.dp))

        ) {
            // A null list renders as an empty panel instead of failing.
            val radioOptions = viewState.categoryList ?: emptyList()
            LazyColumn(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .padding(start = 7.dp, top = 7.dp, end = 7.dp, bottom = 0.dp)
            ) {
                // radioOptions[index] is the same element as it. Two categories give header, item,
                // header, item, and each header stays pinned until the next one scrolls up to it.
                radioOptions.forEachIndexed { index, it ->
                    stickyHeader {
                        CashierSettingStickyHeader(radioOptions[index])
                    }
                    item {
                        CashierSettingCategoryItems(it, vm)
                    }

                }

            }
        }

    }
}
