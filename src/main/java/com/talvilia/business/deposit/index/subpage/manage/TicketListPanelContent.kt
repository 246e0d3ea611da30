/*
 * Draws the ticket list panel inside a column: a centered gray hint when the paging items are
 * empty, otherwise a padded, draggable lazy list. Each row is drawn by the page's TicketListItem.
 * The caller owns the selection: it passes in the selected id and the click callback.
 */
package com.talvilia.business.deposit.index.subpage.manage

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.verticalDraggable
import com.talvilia.business.base.data.model.bean.deposit.ObjectDeposit
import com.talvilia.business.base.util.LazyPagingItems
import com.talvilia.business.base.util.textLightGray
import com.talvilia.business.base.view.FsLazyColumn

/** Composable lambda: ticket list panel (empty hint or list). */
internal class TicketListPanelContent(
    private val items: LazyPagingItems<ObjectDeposit.Ticket>,
    private val page: DepositManageSubPage,
    private val selected: Long?,
    private val onClickItem: (ObjectDeposit.Ticket) -> Unit
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Remembered above the when, so this call runs on every composition whichever branch is
        // taken; the same state drives both the drag modifier and the column.
        val listState = rememberLazyListState()
        when {
            // The hint fills the panel, and wrapContentSize then centers the text inside that
            // space.
            items.itemCount <= 0 -> {
                Text(
                    text = "暂无寄存记录",
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentSize(),
                    color = Color.textLightGray,
                    fontSize = 16.sp
                )
            }

            else -> {
                FsLazyColumn(
                    modifier = Modifier
                        .padding(5.dp)
                        .verticalDraggable(listState),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // One slot per index; items[index] can yield null, and such slots draw
                    // nothing.
                    items(items.itemCount) { index ->
                        val item = items[index]
                        item?.let {
                            // Only a non-null selected id equal to the ticket's infoId marks a
                            // row, so a null selection highlights no row.
                            page.TicketListItem(
                                it,
                                selected = selected != null && it.infoId == selected
                            ) { onClickItem(it) }
                        }
                    }
                }
            }
        }
    }
}
