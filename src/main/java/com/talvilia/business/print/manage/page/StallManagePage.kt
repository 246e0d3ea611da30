/*
 * Hosts the stall-management page and its stall-type entries. The page publishes its view model
 * through the stallManageViewModel local so nested content reads the same instance. The entry
 * effect fetches the stall list. Tapping a type entry first updates the selection at that index
 * and then requests the stall list again, so the reload runs with the new selection already
 * stored.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.config.secondTextColor
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import com.talvilia.business.print.manage.viewmodel.StallStyle

/**
 * 档口管理（打印中心第二页）：左侧档口类型，右侧该类型的档口卡片
 */
@Composable
fun StallManagePage(viewModel: StallManageViewModel) {
    // Everything inside this block reads this viewModel from stallManageViewModel, not from any
    // outer provider.
    CompositionLocalProvider(stallManageViewModel provides viewModel) {
        ComposableSingletonsStallManagePageKt.stallManageContent()
    }
}

/** 进入档口管理：拉取档口列表 */
suspend fun StallManageLoad(viewModel: StallManageViewModel) {
    viewModel.stallList()
}

/** 档口类型（收银/后厨/标签），选中后右侧显示该类型档口 */
@Composable
fun LazyItemScope.StallStyleItem(data: List<StallStyle>, viewModel: StallManageViewModel, index: Int) {
    // index must lie inside data, or the lookup throws.
    val item = data[index]
    Column(
        Modifier.fillMaxWidth().padding(5.dp)
            .background(if (item.isCheck) Color(0x1420AEE5) else Color.White, RoundedCornerShape(5.dp))
            .clickable {
                // The selection is updated before the reload, so the fetch sees the entry at index
                // as the checked one.
                viewModel.updateStallStyleList(index)
                viewModel.stallList()
            }
            .padding(12.dp)
    ) {
        // Selection is shown twice: a tinted background and the title in the theme colour.
        Text(item.title, color = if (item.isCheck) mainThemeColor else mainTextColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(item.subTitle, color = secondTextColor, fontSize = 13.sp)
    }
}
