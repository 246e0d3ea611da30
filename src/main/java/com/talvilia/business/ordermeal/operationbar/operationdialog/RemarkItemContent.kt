/*
 * Draws one selectable remark cell for a lazy grid. The holder is built with the remark list and a
 * shared selection list, and invoke renders the cell at a given index. A tap adds that index to
 * the shared SnapshotStateList or removes it. The caller reads the same list when the remark is
 * confirmed, and because it is snapshot state, every cell that reads it recomposes after a change.
 * The background, border and text colours all depend on whether the index is currently selected.
 */
package com.talvilia.business.ordermeal.operationbar.operationdialog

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

/**
 * Draws one remark cell; selection is stored as grid indices in selectedIndexList, not as
 * RemarkInfo items, so it follows position in items.
 */
class RemarkItemContent(
    private val items: List<RemarkInfo>,
    private val selectedIndexList: SnapshotStateList<Int>
) {

    /**
     * Renders the cell for index. The grid passes its item scope and an index produced by
     * itemsIndexed over the same list that was given as items.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        // Reading the snapshot list here makes this cell recompose when the selection changes,
        // which updates all three colours.
        val selectedState = selectedIndexList.contains(index)
        // Keyed on index so each cell keeps its own toggle; the lambda reads selectedIndexList at
        // click time instead of the captured selectedState.
        val onClick: () -> Unit = remember(index) {
            {
                // Tapping toggles membership, so an index is never added twice by this path.
                if (selectedIndexList.contains(index)) {
                    // Kotlin's remove takes an element, so this removes the value index wherever
                    // it sits in the list, not the entry at that position.
                    selectedIndexList.remove(index)
                } else {
                    // Appended at the end, so the list holds indices in tap order; for example,
                    // tapping cells 3 then 0 gives [3, 0].
                    selectedIndexList.add(index)
                }
            }
        }

        // clip comes before clickable, so the press ripple stays inside the 3dp rounded corners.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable(onClick = onClick)
                .background(
                    color = if (selectedState) {
                        // A selected cell gets the theme colour at 20% alpha as its fill, while
                        // its border and text use the full theme colour.
                        getMainThemeColor().copy(alpha = 0.2f)
                    } else {
                        Color.White
                    },
                    shape = RoundedCornerShape(3.dp)
                )
                .border(
                    width = 1.dp,
                    color = if (selectedState) {
                        // An unselected cell is outlined in the main background colour on a white
                        // fill.
                        getMainThemeColor()
                    } else {
                        getMainBackgroundColor()
                    },
                    shape = RoundedCornerShape(3.dp)
                )
                .padding(PaddingValues(top = 19.dp, bottom = 16.dp)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // A null content shows as an empty cell, which can still be tapped and selected.
            Text(
                text = item.content ?: "",
                color = if (selectedState) {
                    getMainThemeColor()
                } else {
                    getMainTextColor()
                },
                fontSize = 15.sp,
                lineHeight = 16.sp,
                textAlign = TextAlign.Center
            )
        }

    }

}
