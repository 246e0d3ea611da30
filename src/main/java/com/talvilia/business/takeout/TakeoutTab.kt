/*
 * Defines the two tabs of the takeout page and draws them as toolbar labels. The caller owns the
 * selected tab and receives the clicks, so this code keeps no state of its own.
 */
package com.talvilia.business.takeout

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * 外卖管理页的标签：平台外卖、自营外卖
 */
enum class TakeoutTab(val title: String) {
    TAKEAWAY("平台外卖"),
    SELF_TAKEAWAY("自营外卖"),
}

/**
 * 顶栏（主题色底）里的标签：白字，选中的加粗并带浅色底，点击切换到该标签
 */
@Composable
internal fun TakeoutToolbarTabs(tabs: List<TakeoutTab>, onClickedTab: (TakeoutTab) -> Unit, selectedTab: TakeoutTab) {
    // One label is emitted per tab, in list order, straight into whatever layout the caller places
    // this in.
    tabs.forEach { tab ->
        val selected = tab == selectedTab
        // fillMaxHeight comes before wrapContentSize, so the click area and the selection
        // highlight span the whole toolbar height while the text is centred inside it.
        Text(
            text = tab.title,
            modifier = Modifier
                .fillMaxHeight()
                .clickable { onClickedTab(tab) }
                .background(if (selected) Color.White.copy(alpha = 0.2f) else Color.Transparent)
                .wrapContentSize(),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
