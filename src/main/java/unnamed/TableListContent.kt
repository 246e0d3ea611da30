/*
 * Reads the table screen's state from the view model supplied by composition and picks the region
 * at the selected index. The union region is grouped into union entries and laid out in a column.
 * Any other region goes through filterTables, which narrows by the selected state and then by the
 * search key. An empty result shows NoTableBackground in place of a grid. A non-empty one fills an
 * adaptive grid whose vertical drags scroll it by hand. filterTables only reads state and the view
 * model's filter.
 */
package unnamed

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.event.TableStateEvent
import com.talvilia.business.base.data.model.bean.table.Table
import com.talvilia.business.base.data.model.bean.table.TableUIState
import com.talvilia.business.table.LocalTableViewModel
import com.talvilia.business.table.NoTableBackground
import kotlinx.coroutines.launch

/**
 * The tables of the selected region as a grid of state cards, filtered by the bottom state switch
 * and the search key; the union region ("联台区") lists its union groups instead. A click on a card
 * goes through [TableClickHandler]; [operationCallBack] gets the state the order page hands back.
 */
@Composable
fun TableListContent(operationCallBack: (TableStateEvent) -> Unit) {
    val viewModel = LocalTableViewModel.current
    val state = viewModel.viewUiState
    // getOrNull turns an index past the end of the list into a null region; the null then fails
    // the union check and takes the normal grid path.
    val region = state.allTableData.regionList.getOrNull(state.currentSelectedRegionIndex)
    if (region?.regionalName == "联台区") {
        // Union groups by the union sequence of their first cart.
        val unions: List<Any?> = region.tableList.groupBy { it.carList.firstOrNull()?.seq ?: 0 }
            .map { UnionTableBean(it.key, ArrayList(it.value)) }
        // The item factory is only rebuilt when the unions list or the view model is no longer
        // equal to the remembered one.
        val unionItem = remember(unions, viewModel) { TableListContentMergeUnionItem(unions, viewModel) }
        LazyColumn(contentPadding = PaddingValues(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(unions.size) { unionItem(this, it) }
        }
        // Returning here keeps the filtered grid below from being composed for the union region.
        return
    }
    val tables: List<Table> = filterTables(viewModel, state)
    if (tables.isEmpty()) {
        NoTableBackground()
        return
    }
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    val itemContent = TableListItemContent(tables, viewModel, operationCallBack)
    LazyVerticalGrid(
        columns = GridCells.Adaptive(167.dp),
        state = gridState,
        modifier = Modifier.fillMaxWidth().pointerInput(gridState) {
            detectDragGestures { change, dragAmount ->
                change.consume()
                // Every drag event starts its own coroutine that scrolls by that event's vertical
                // delta, so a long drag issues many small scrolls.
                scope.launch { GridScrollByDrag(gridState, dragAmount.y).invoke() }
            }
        },
        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 10.dp, bottom = 90.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        items(
            tables.size,
            key = TableListContentItemsIndexedKey({ index, item -> "${(item as Table).qrCodeNo}#$index" }, tables),
            contentType = TableListContentItemsIndexedUiState(tables),
        ) { itemContent(this, it) }
    }
}

/** The region's tables in the chosen state (all of them for [TableSelectedState.All]) whose number holds the search key. */
internal fun filterTables(viewModel: TableViewModel, state: TableViewState): List<Table> {
    // Four states ask the view model for a filtered list, while All takes the region's list
    // unchanged.
    val byState = when (state.currentSelectedTableState) {
        TableSelectedState.EmptyTable -> viewModel.getFilterTable(TableUIState.EmptyTable)
        TableSelectedState.ToOrderTable -> viewModel.getFilterTable(TableUIState.ToOrderTable)
        TableSelectedState.ToSettleTable -> viewModel.getFilterTable(TableUIState.ToSettleTable)
        TableSelectedState.ToClearTable -> viewModel.getFilterTable(TableUIState.ToClearTable)
        TableSelectedState.All -> state.currentRegionTableList
    }
    // Trimming makes a key of only spaces count as no search. The match ignores case, so "a1"
    // matches table "A12".
    val key = state.searchTableKey.trim()
    return if (key.isEmpty()) byState else byState.filter { it.tableNo.contains(key, ignoreCase = true) }
}
