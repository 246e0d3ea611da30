/*
 * Draws one tappable cell of a lazy grid of refund remarks. Which cells are selected is kept in a
 * shared snapshot list of item indices. A tap toggles the cell's index in that list. Because the
 * list is snapshot state, the change recomposes the cell, which then shows a tinted background and
 * theme-colored border and text.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

/**
 * Selection is stored by position, so items must keep the same order while selectedIndexList is in
 * use.
 */
class RefundDishItemContent(
    private val items: List<RemarkInfo>,
    private val selectedIndexList: SnapshotStateList<Int>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside items.
        val item = items[index]
        // Read during composition, so the cell recomposes whenever selectedIndexList changes.
        val selectedState = selectedIndexList.contains(index)

        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable {
                    // Kotlin's remove(Int) on a list of Int removes the value, not the position.
                    // For example, with [0, 3] selected, tapping cell 3 leaves [0] and tapping
                    // cell 5 gives [0, 3, 5].
                    if (selectedIndexList.contains(index)) {
                        selectedIndexList.remove(index)
                    } else {
                        selectedIndexList.add(index)
                    }
                }
                .background(
                    color = if (selectedState)
                        mainThemeColor.copy(alpha = 0.2f) else Color.White,
                    shape = RoundedCornerShape(3.dp)
                )
                .border(
                    width = 1.dp,
                    color = if (selectedState) mainThemeColor else mainBackgroundColor,
                    shape = RoundedCornerShape(3.dp)
                )
                .padding(top = 19.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // A null content shows as an empty label.
            Text(
                text = item.content ?: "",
                color = if (selectedState) mainThemeColor else mainTextColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp
            )
        }
    }

}
