/*
 * Renders one voice broadcast settings category as a card: a header with rounded top corners
 * showing a blue accent bar and the section title, then a body with rounded bottom corners that
 * lays out the category's items at most two per row. Each item shows its titles, a subtitle and a
 * switch. The switch's checked value comes from item.select, and a toggle only dispatches a
 * ModifySwitch intent to the view model, so the data behind the list holds the on/off state. As a
 * LazyItemScope extension, it is called from within a lazy list's item content.
 */
package com.talvilia.business.setting.cashier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.data.model.bean.CashierSettingCategory
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.AHEX_FFCCCCCC
import com.talvilia.business.base.util.textBlack
import com.talvilia.business.base.util.textLightGray

import unnamed.CustomSwitch

@Composable
internal fun LazyItemScope.SectionHeader(category: CashierSettingCategory, viewModel: VoiceBroadcastViewModel) {
    // 1. 顶部分段标题区域
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(47.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = 7.dp, topEnd = 7.dp)
            )
            .padding(start = 13.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // 左侧蓝色色条
        Box(
            Modifier
                .width(3.dp)
                .height(16.dp)
                .background(Color.AHEX_FF20AEE5)
        )
        // 分段标题
        Text(
            text = category.sectionTitle,
            modifier = Modifier.offset(x = 10.dp),
            color = Color.textBlack,
            fontSize = 16.sp
        )
    }
    // 2.分段内容区域
    val itemData = category.dataList
    // maxItemsInEachRow = 2 works together with the half-width rows below. For example, five items
    // give three rows, and the last row holds one item on the left.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(bottomStart = 7.dp, bottomEnd = 7.dp)
            )
            .padding(start = 13.dp, end = 13.dp, bottom = 13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top,
        maxItemsInEachRow = 2
    ) {
        // An empty dataList leaves the body as a bare white strip 13dp tall from its bottom
        // padding.
        itemData.forEach { item ->
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,) {
                // Half of the FlowRow's width lets two items sit side by side. The 20dp end
                // padding keeps the first item's switch off the second item's title.
                Row(
                    Modifier
                        .height(50.dp)
                        .fillMaxWidth(0.5f)
                        .padding(end = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        item.leftTitle,
                        color = Color.textBlack,
                        fontSize = 13.sp,
                    )
                    // The caption and switch are grouped so that SpaceBetween pushes them together
                    // to the right edge, away from the left title.
                    Row (horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        Text(
                            item.rightTitle,
                            color = Color.textLightGray,
                            fontSize = 12.sp
                        )
                        Spacer(Modifier.width(20.dp))
                        // The new checked value and the item itself go to the view model. Nothing
                        // here changes item.select directly.
                        CustomSwitch(
                            checked = item.select,
                            onCheckedChange = {
                                viewModel.dispatch(VoiceBroadcastUiIntent.ModifySwitch(item,it))
                            }
                        )
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                // The subtitle sits below the 50dp row, left aligned under the left title.
                Text(
                    item.leftSub,
                    color = Color.AHEX_FFCCCCCC,
                    fontSize = 12.sp
                )
            }
        }
    }
    // Adds the vertical gap between this card and the next category.
    Spacer(modifier = Modifier.height(7.dp))
}
