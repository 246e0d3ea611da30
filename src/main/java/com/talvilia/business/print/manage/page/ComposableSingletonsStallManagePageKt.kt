/*
 * Builds the stall management screen as a stored composable lambda. It takes the view model from
 * stallManageViewModel and starts one load through StallManageLoad. It then lays out a row with
 * stall styles on the left and a two-column grid of showing stalls on the right. Both panes read
 * viewModel.uiState during composition, so new lists appear on recomposition. Rows and cells are
 * drawn by StallStyleItem and StallGridItemContent, which get the whole list, the view model and
 * an index.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.print.manage.viewmodel.StallManageState
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel

/**
 * 档口管理
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:function-naming")
object ComposableSingletonsStallManagePageKt {
    @JvmField
    val stallManageContent: @Composable () -> Unit = {
        // 档口页面视图模型。
        val viewModel: StallManageViewModel = stallManageViewModel.current

        LaunchedEffect(Unit) {
            // Keyed on Unit, so the load runs once per entry into composition rather than on every
            // recomposition.
            StallManageLoad(viewModel)
        }

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The left pane takes 30 percent of the row width and the full height, and it has one
            // row per stall style; 4 styles give indices 0 to 3.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(0.3f).fillMaxHeight().padding(10.dp)
                    .background(Color.White, RoundedCornerShape(5.dp)),
                content = {
                    val data = viewModel.uiState.stallStyleList
                    items(
                        count = data.size,
                        itemContent = { index ->
                            StallStyleItem(data, viewModel, index)
                        },
                    )
                },
            )
            // The grid fills the remaining width in two equal columns and ignores each item value,
            // passing only the index to StallGridItemContent's returned function.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize().padding(10.dp)
                    .background(Color.White, RoundedCornerShape(5.dp)),
                content = {
                    itemsIndexed(
                        items = viewModel.uiState.showingStallList,
                        itemContent = { index, _ ->
                            StallGridItemContent(viewModel.uiState.showingStallList, viewModel)(this, index)
                        },
                    )
                },
            )
        }
    }
}
