/*
 * Draws one state-switch button inside a lazy list item and handles its click. The button shows as
 * selected when the shared selectedIndexState holds this index. Clicking writes this index there
 * and passes the matching TableSelectedState to onStateSelected.
 */
package com.talvilia.business.table

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import unnamed.TableSelectedState

@Composable
private fun LazyItemScope.TableStateSwitchItem(
    items: List<TableStateSwitchData>,
    index: Int,
    onStateSelected: (TableSelectedState) -> Unit,
    selectedIndexState: MutableState<Int>
) {
    // Throws if index is outside items.
    val item = items[index]
    val isSelected = selectedIndexState.value == index
    TableStateBtn(
        stateColor = item.color,
        title = item.text,
        count = item.count,
        selected = isSelected,
        modifier = Modifier,
        onClick = remember(index, onStateSelected) {
            {
                // 更新底部tab
                selectedIndexState.value = index
                // 更新筛选状态
                onStateSelected(
                    when (index) {
                        // The mapping goes by position. For example, index 1 gives EmptyTable and
                        // index 3 gives ToSettleTable, while 0 or any index past 4 gives All.
                        1 -> TableSelectedState.EmptyTable
                        2 -> TableSelectedState.ToOrderTable
                        3 -> TableSelectedState.ToSettleTable
                        4 -> TableSelectedState.ToClearTable
                        else -> TableSelectedState.All
                    }
                )
            }
        }
    )
}
