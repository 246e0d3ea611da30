/*
 * Renders one tappable cell of a lazy grid of RemarkInfo entries, and a tap toggles that cell's
 * index in a selection list the caller owns. Because the list is a SnapshotStateList read during
 * composition, adding or removing an index recomposes the cell. Whether the index is in the list
 * sets the background, border and text colors.
 */
package com.talvilia.business.ordermeal.operationbar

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.getMainBackgroundColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.base.data.model.bean.orderMeal.RemarkInfo

class GiveDishItemContent(
    private val items: List<RemarkInfo>,
    private val selectedIndexList: SnapshotStateList<Int>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws if index falls outside items, so the grid's item count must match items.size.
        val item = items[index]
        val check = selectedIndexList.contains(index)
        // Keyed on index, so a cell reused for another position gets a new toggle lambda instead
        // of one that flips the old index.
        val onCheckChange: () -> Unit = remember (index) {
            {
                // The contains check keeps each index in the list at most once. For example, [2,
                // 5] becomes [2] after tapping 5, and [2, 3] after tapping 3.
                if (selectedIndexList.contains(index))
                    selectedIndexList.remove(index)
                else
                    selectedIndexList.add(index)
            }
        }

        // Selected cells get the theme color at 20% opacity, and unselected cells stay white.
        val bg = if (check) getMainThemeColor().copy(alpha = .2f) else Color.White
        val borderColor = if (check) getMainThemeColor() else getMainBackgroundColor()
        // Clipping comes before clickable so the press ripple stays inside the rounded corners.
        Row(
            Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable(onClick = onCheckChange)
                .background(bg, RoundedCornerShape(3.dp))
                .border(1.dp, borderColor, RoundedCornerShape(3.dp))
                .padding(PaddingValues(top = 19.dp, bottom = 16.dp)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = item.content.orEmpty(),
                color = if (check) getMainThemeColor() else getMainTextColor(),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 16.sp,
            )
        }
    }
}
