/*
 * Renders the category picker panel body inside a caller's column. It shows a fixed-height row,
 * with left and right arrow icons on either side of a horizontally scrolling list of categories,
 * and below it a line with the selected category's dish count. The arrow handlers, the drag
 * modifier and the list all share one LazyListState and one coroutine scope, so button scrolls and
 * drags move the same list. The caller owns the selection; a tap only reports the category through
 * onClickItem.
 */
package com.talvilia.business.deposit.picker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.data.model.bean.deposit.DepositMenu
import com.talvilia.business.base.horizontalDraggable
import com.talvilia.business.base.roundedBorder
import com.talvilia.business.base.util.textDarkGray
import com.talvilia.business.base.util.theme

// Card content of the category panel: a scrollable category row with prev/next buttons and the dish count.
@Composable
private fun ColumnScope.CategoryPanelContent(
    selected: DepositMenu?,
    categories: List<DepositMenu>,
    onClickItem: (DepositMenu) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The 30dp height sets the size of the arrows: fillMaxHeight plus aspectRatio(1f) makes
        // each icon a 30dp square.
        Row(
            modifier = Modifier
                .height(30.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both are remembered inside the row so they survive recomposition. The same state
            // goes to the arrow handlers, to horizontalDraggable and to the LazyRow, which keeps
            // all scrolling on one list.
            val state = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()

            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                contentDescription = null,
                modifier = Modifier
                    .clickable { DepositPickerPage.onClickBtnPrev(coroutineScope, state) }
                    .fillMaxHeight()
                    .aspectRatio(1f, true)
                    .roundedBorder(),
                tint = Color.theme,
            )
            // weight(1f) gives the list whatever width is left after the two arrow squares and the
            // spacing.
            LazyRow(
                modifier = Modifier
                    .weight(1f)
                    .horizontalDraggable(state, coroutineScope),
                state = state,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // An item is highlighted when it equals selected, so a null selection highlights
                // nothing, and every category that compares equal to the selection is highlighted.
                items(categories) { category ->
                    DepositPickerPage.CategoryItem(Modifier, category, category == selected) { onClickItem(category) }
                }
            }
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier
                    .clickable { DepositPickerPage.onClickBtnNext(coroutineScope, state) }
                    .fillMaxHeight()
                    .aspectRatio(1f, true)
                    .roundedBorder(),
                tint = Color.theme,
            )
        }
        // With nothing selected, the count falls back to 0, so the text shows zero dishes rather
        // than failing.
        val size = selected?.cateDishList?.size ?: 0
        Text(
            text = "当前有${size}个菜品",
            color = Color.textDarkGray,
            style = MaterialTheme.typography.bodyMedium,
        )

    }
}
