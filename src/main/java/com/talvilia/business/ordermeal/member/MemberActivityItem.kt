/*
 * Draws member activities as tappable cells in a lazy grid. memberActivityItems adds one cell per
 * list entry to the given grid scope, and each cell looks up its activity by index and reports
 * taps with both that index and the activity. The selected flag on each activity sets the
 * background, border and text colour together, so changing selected and recomposing is enough to
 * restyle a cell.
 */
package com.talvilia.business.ordermeal.member

import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.MemberActivity

@Composable
fun LazyGridItemScope.MemberActivityItem(
    index: Int, items: List<MemberActivity>,
    onMemberActivityClick: (Int, MemberActivity) -> Unit,
) {
    // index must be inside items; the grid only passes indices below the list size given in
    // memberActivityItems.
    val item = items[index]
    // A missing discount name shows as an empty label instead of failing.
    val activityName = item.discountName ?: ""
    // Clipping comes before clickable, so the touch feedback stays inside the 3dp rounded corners.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .clickable { onMemberActivityClick(index, item) }
            .background(
                if (item.selected) {
                    // Selected cells use the theme colour at 20% opacity.
                    mainThemeColor.copy(alpha = 0.2f)
                } else {
                    Color.White
                },
                shape = RoundedCornerShape(3.dp)
            )
            .border(
                1.dp,
                if (item.selected) {
                    mainThemeColor
                } else {
                    // Unselected cells draw their 1dp border in the background colour.
                    mainBackgroundColor
                },
                shape = RoundedCornerShape(3.dp)
            )
            .padding(
                PaddingValues(
                    top = 19.dp,
                    bottom = 16.dp
                )
            )
    ) {
        Text(
            activityName, color = if (item.selected) {
                mainThemeColor
            } else {
                mainTextColor
            }, fontSize = 15.sp, textAlign = TextAlign.Center, lineHeight = 16.sp
        )
    }
}

/** 会员活动网格：每个活动一格，点击交给 onMemberActivityClick */
fun memberActivityItems(
    memberActivityList: ArrayList<MemberActivity>,
    onMemberActivityClick: (Int, MemberActivity) -> Unit,
    scope: LazyGridScope,
) {
    // No key is given, so cells are keyed by position and a reordered list is redrawn by index,
    // not by activity.
    scope.items(memberActivityList.size) { index -> MemberActivityItem(index, memberActivityList, onMemberActivityClick) }
}
