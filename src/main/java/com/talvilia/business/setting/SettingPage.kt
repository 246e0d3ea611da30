/*
 * Builds a two-pane settings screen in Compose, with categories on the left and the selected
 * category's detail entries on the right. SettingPage creates one SettingPageViewModel and exposes
 * it through the SettingViewModel composition local. It dispatches a fetch once and reads
 * settingList and currentIndex from the view model's viewUiState. Tapping a CategoryItem passes
 * its index to setCurrentIndex, which selects the detail list shown on the right. Tapping a
 * DetailItem hands that entry's routerUrls to DetailHandle, and an optional initialRoute is
 * forwarded to the navigator on first entry.
 */
package com.talvilia.business.setting

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.util.AHEX_1A20AEE5
import com.talvilia.business.base.util.AHEX_FFCCCCCC
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.view.TopBar

import moe.tlaster.precompose.navigation.Navigator

import unnamed.SettingPageViewModel
import unnamed.SettingUiIntent
import unnamed.SettingUiState

/**
 * description :
 * - 设置页面
 */
val SettingViewModel = compositionLocalOf<SettingPageViewModel> {
    // With no default value, any read of SettingViewModel.current outside a
    // CompositionLocalProvider fails here, so SettingPage must provide the view model before
    // anything below it reads it.
    throw IllegalStateException("")
}

@Composable
fun SettingPage(initialRoute: String?, navigator: Navigator) {
    // The view model is created once and kept across recompositions. Everything inside the
    // provider reads it through the composition local.
    val initViewModel by rememberSaveable { mutableStateOf(SettingPageViewModel()) }
    CompositionLocalProvider(SettingViewModel provides initViewModel) {
        // Keyed on initialRoute, so the flag resets to true when a different route is passed in,
        // and that new route gets navigated to once.
        var firstEnter by rememberSaveable(initialRoute) { mutableStateOf(true) }
        val viewModel: SettingPageViewModel = SettingViewModel.current

        val viewState = viewModel.viewUiState

        LaunchedEffect(initialRoute) {
            // Only navigate to the requested route on the first entry
            if (firstEnter) {
                // The flag is saved, so a page restored with the same initialRoute keeps it false
                // and does not push the route a second time.
                firstEnter = false
                initialRoute?.let { navigator.navigate(it) }
            }
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopBar(
                false,
                title = { Text("设置") },
                showSearch = false,
                showSetting = false,
                showMessage = false,
                showUser = false,
                onBack = { SettingNav.navigator.goBack() }
            )

            // Keyed on Unit, so the fetch intent is dispatched once when this content enters the
            // composition, not on every recomposition. Nothing needs releasing on dispose.
            DisposableEffect(Unit) {
                viewModel.dispatch(SettingUiIntent.FetchSettingConfig)
                onDispose { }
            }
            val viewUiState = viewModel.viewUiState
            // remember restarts the derived state whenever viewUiState is a new object.
            // derivedStateOf then recomputes when the state it reads changes.
            val rightList by remember(viewUiState) {
                derivedStateOf {
                    // An empty settingList gives null, so the right pane shows nothing. Otherwise
                    // it picks the category at currentIndex, which must be a valid index. For
                    // example, with three categories and currentIndex 1 it yields the second
                    // category's settingList.
                    if (viewModel.viewUiState.settingList.isNotEmpty()) viewModel.viewUiState.settingList[viewState.currentIndex].settingList else null
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.pageBackground)
                    .padding(7.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Weights 0.45 and 1 split the width left after the padding and the 7 dp spacer.
                // This category pane gets 0.45 / 1.45, about 31 percent, and the detail pane about
                // 69 percent.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(0.45f)
                        .background(Color.White, RoundedCornerShape(7.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    val items = viewState.settingList
                    LazyColumn {
                        // Each row's position comes from indexOf on the list. CategoryItem
                        // compares it with currentIndex for highlighting and sends it back on
                        // click.
                        items(items) { item ->
                            CategoryItem(
                                currentIndex = viewState.currentIndex,
                                index = items.indexOf(item),
                                item = item,
                                click = { viewModel.setCurrentIndex(it) }
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.width(7.dp))
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1F),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The detail list is composed only once settingList holds at least one
                    // category.
                    rightList?.let {
                        // Here it is the SettingDetail reported by DetailItem, and only its
                        // routerUrls are passed on.
                        LazyColumn(content = {
                            items(it) { detail ->
                                DetailItem(
                                    item = detail,
                                    click = { DetailHandle(it.routerUrls) }
                                )
                            }
                        })
                    }
                }
            }
        }
    }
}

@Composable
fun DetailItem(
    item: SettingDetail,
    click: (SettingDetail) -> Unit
) {
    // The whole 93 dp card is clickable and reports its own item to the caller.
    Box(
        modifier = Modifier
            .height(93.dp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(7.dp))
            .clickable(onClick = { click(item) }),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    item.title,
                    color = Color.textBlack,
                    fontSize = 16.sp
                )
                // An empty detail skips both the spacer and the second line, leaving the title
                // alone, centred vertically in the card.
                if (item.detail.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(7.dp))
                    Text(
                        text = item.detail,
                        color = Color.AHEX_FFCCCCCC,
                        fontSize = 15.sp
                    )
                }
            }
            // The arrow bitmap is read from the classpath resource and decoded during composition.
            // Because it is not remembered, this happens again on every recomposition.
            val bitmap = useResource("images/set_arrow.png", ::loadImageBitmap)
            Image(
                painter = BitmapPainter(bitmap),
                contentDescription = "icon",
                modifier = Modifier.size(6.dp, 11.dp),
            )
        }
    }
}

@Composable
fun CategoryItem(
    currentIndex: Int,
    index: Int,
    item: SettingConfig,
    click: (Int) -> Unit
) {
    // The background uses the highlight colour only when index equals currentIndex. A click
    // reports the index rather than the item.
    Box(
        modifier = Modifier
            .height(93.dp)
            .fillMaxWidth()
            .background(if (currentIndex == index) Color.AHEX_1A20AEE5 else Color.White)
            .clickable(onClick = { click(index) }),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            modifier = Modifier.padding(start = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // imgPath is used directly as a classpath resource path, so each category must name an
            // image bundled with the app for loading to succeed.
            val bitmap = useResource(item.imgPath, ::loadImageBitmap)
            Image(
                painter = BitmapPainter(bitmap),
                contentDescription = "icon",
                modifier = Modifier.size(40.dp),
            )
            Spacer(modifier = Modifier.width(5.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.title,
                    color = Color.textBlack,
                    fontSize = 19.sp
                )
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = item.desc,
                    color = Color.AHEX_FFCCCCCC,
                    fontSize = 15.sp
                )
            }
        }
    }
}
