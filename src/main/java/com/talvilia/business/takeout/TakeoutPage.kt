/*
 * Shows the takeout management screen: a top bar whose title is a tab row, with the chosen tab's
 * content below it. TakeoutPage keeps the selected tab in state and passes it to the toolbar and
 * to the content. The toolbar reports clicks back through a callback that updates that state.
 * TakeoutContent creates both view models once and picks which content to draw from the tab. The
 * platform view model receives the initial search key and the entry flag.
 */
package com.talvilia.business.takeout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.base.util.pageBackground
import com.talvilia.business.base.view.TopBar
import com.talvilia.business.takeout.platform.PlatformContent
import com.talvilia.business.takeout.platform.PlatformViewModel
import com.talvilia.business.takeout.self.SelfContent
import com.talvilia.business.takeout.self.SelfrunViewModel
import com.talvilia.logging.fsLogger

/**
 * 外卖管理界面
 */
@Composable
fun TakeoutPage(initPlatformSearchKey: String?, enterByPersonalCenter: Boolean = false) {
    fsLogger.debug("[TakeoutPage] initPlatformSearchKey = ${initPlatformSearchKey}")
    fsLogger.debug("[TakeoutPage] enterByPersonalCenter = ${enterByPersonalCenter}")
    val columnModifier = Modifier
    val columnVerticalArrangement = Arrangement.Top
    val columnHorizontalAlignment = Alignment.Start
    Column(
        modifier = columnModifier,
        verticalArrangement = columnVerticalArrangement,
        horizontalAlignment = columnHorizontalAlignment
    ) {
        // Starts on TAKEAWAY and uses remember rather than rememberSaveable, so the choice lasts
        // across recompositions but not across activity recreation.
        val selectedTab = remember { mutableStateOf(TakeoutTab.TAKEAWAY) }
        val tab = selectedTab.value
        val tabs = TakeoutTab.entries.toList()
        // Remembered so the toolbar gets the same lambda instance on every recomposition; writing
        // the state recomposes this column with the new tab.
        val onClickedTab: (TakeoutTab) -> Unit = remember<(TakeoutTab) -> Unit> {
            {
                selectedTab.value = it
            }
        }
        TakeoutToolbar(
            tabs = tabs,
            selectedTab = tab,
            onClickedTab = onClickedTab
        )
        TakeoutContent(tab = tab, initPlatformSearchKey = initPlatformSearchKey, enterByPersonalCenter = enterByPersonalCenter)
    }
}

@Composable
private fun TakeoutToolbar(
    tabs: List<TakeoutTab>, selectedTab: TakeoutTab, onClickedTab: (TakeoutTab) -> Unit
) {
    TopBar(title = {
        TabRow(
            selectedTabIndex = tabs.indexOf(selectedTab),
            modifier = Modifier
                .width(200.dp),
            backgroundColor = Color.Transparent,
            indicator = {},
            divider = {}
        ) {
            TakeoutToolbarTabs(tabs, onClickedTab, selectedTab)
        }
    }, onBack = {
        FSNavigatorManager.navigator.goBack()
    })
}

@Composable
private fun TakeoutContent(tab: TakeoutTab, initPlatformSearchKey: String?, enterByPersonalCenter: Boolean = false) {
    //打开页面时的预定义搜索词交由viewModel保存
    val platformViewModel = rememberSaveable { PlatformViewModel(initPlatformSearchKey, enterByPersonalCenter) }
    //自营外卖页面viewModel
    val selfrunViewModel = rememberSaveable { SelfrunViewModel() }
    val boxModifier = Modifier
        .background(Color.pageBackground)
        .fillMaxSize()
        .padding(10.dp)
    val boxContentAlignment = Alignment.TopStart
    Box(modifier = boxModifier, contentAlignment = boxContentAlignment) {
        // Both view models are created whatever the tab, so switching tabs swaps only the
        // composable and each view keeps its state.
        when (tab) {
            TakeoutTab.TAKEAWAY -> PlatformContent(platformViewModel)
            TakeoutTab.SELF_TAKEAWAY -> SelfContent(selfrunViewModel)
        }
    }
}
