package com.talvilia.business.takeout

import androidx.compose.runtime.Composable

/**
 * 外卖管理页的标签：平台外卖、自营外卖
 */
enum class TakeoutTab(val title: String) {
    TAKEAWAY("平台外卖"),
    SELF_TAKEAWAY("自营外卖"),
}

/**
 * 顶栏里的标签按钮，点击切换到该标签
 */
@Composable
internal fun TakeoutToolbarTabs(tabs: List<TakeoutTab>, onClickedTab: (TakeoutTab) -> Unit, selectedTab: TakeoutTab) {
    tabs.forEach { tab ->
        TakeoutOrderDefault.MenuItem(tab.title, tab == selectedTab) { onClickedTab(tab) }
    }
}
