/*
 * Turns a flat label list into rows of a fixed column count. Each cell is wrapped in a Box of
 * weight 1f, so the cells in a row share equally whatever width the fixed horizontal spacers
 * leave. Rows that run short are padded with empty weighted boxes so their cells line up with full
 * rows. The first, middle and last rows each have their own branch that chooses the absolute
 * indexes to draw, and itemView receives the index within dataList, not the position in the row.
 */
package com.talvilia.business.ordermeal.operationbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.talvilia.business.base.data.model.bean.LabelViewData

// Lays out label items in a grid.
// Rows are built from the column count and the data list; each row is a Row
// with Boxes for items and Spacers between them, and a Spacer between rows.
@Composable
fun CustomLabelGridLayoutForNest(modifier: Modifier, columns: Int, verticalArrangement: Dp, horizontalArrangement: Dp, dataList: List<LabelViewData>, itemView: @Composable (itemIndex: Int, itemData: LabelViewData) -> Unit) {
    // The row count is the ceiling of size divided by columns. For example, 7 items in 3 columns
    // give 3 rows, and 6 items give 2. Keying on columns and dataList recomputes it when either
    // changes.
    val rows by remember(columns, dataList){
        // columns must be at least 1. With 0 and a non-empty list, the modulo below throws
        // ArithmeticException.
        derivedStateOf {
            when {
                dataList.isEmpty() -> 0
                // For example, 2 items in 4 columns give one row, which the first-row branch pads
                // to four cells.
                dataList.size < columns -> 1
                dataList.size % columns == 0 -> dataList.size / columns
                else -> dataList.size / columns + 1
            }
        }
    }
    // An empty list emits nothing, not even the Column.
    if (rows > 0){
        // The caller's modifier applies only to this Column; each Row fills its width.
        Column(modifier = modifier) {
            repeat(rows){ rowIndex ->
                Row(modifier = Modifier
                    .padding()
                    .fillMaxWidth()) {
                    // Row r starts at item columns * r, so with 3 columns row 2 starts at index 6.
                    val dataStartIndex = if (rowIndex == 0) 0 else columns * rowIndex
                    // With one row, this branch draws it, so the last-row branch is reached only
                    // when rows is 2 or more. In that case the list holds at least columns items,
                    // and this first row is full.
                    if (rowIndex == 0){
                        // The first row always emits exactly columns weighted boxes. When there
                        // are fewer items than columns, empty boxes fill the rest so each item
                        // keeps a 1/columns share of the width.
                        repeat(columns){ columnIndex ->
                            if (columnIndex == dataStartIndex + columns - 1){
                                // The last column of the first row gets no trailing spacer. It
                                // stays empty when the list is shorter than columns.
                                if (columns > dataList.size){
                                    Box(modifier = Modifier.weight(1f))
                                }else{
                                    // Reached only when the list has at least columns items, so
                                    // index columns - 1 is in range.
                                    dataList[columnIndex].let { rowItem ->
                                        Box(modifier = Modifier.weight(1f)) {
                                            itemView(columnIndex, rowItem)
                                        }
                                    }
                                }
                            }else{
                                // Indexes past the end of the list become empty placeholders with
                                // no spacer after them.
                                if (columnIndex < dataList.size){
                                    dataList[columnIndex].let {
                                        Box(modifier = Modifier.weight(1f)) {
                                            itemView(columnIndex, it)
                                        }
                                        // Every drawn cell except the one in the last column
                                        // carries one trailing spacer, so a full row has columns -
                                        // 1 spacers.
                                        Spacer(modifier = Modifier.width(horizontalArrangement))
                                    }
                                }else{
                                    // With 2 items in 4 columns, the row is item, spacer, item,
                                    // spacer, empty box, empty box.
                                    Box(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }else if (rowIndex < rows -1){
                        // Rows between the first and the last are always full, so every index here
                        // is inside the list.
                        for (columnIndex in dataStartIndex until dataStartIndex + columns){
                            val rowItem = dataList[columnIndex]
                            if (columnIndex == dataStartIndex + columns - 1){
                                Box(modifier = Modifier.weight(1f)) {
                                    itemView(columnIndex, rowItem)
                                }
                            }else{
                                // Same Box as the last-column path; only this path adds a spacer.
                                Box(modifier = Modifier.weight(1f)) {
                                    itemView(columnIndex, rowItem)
                                }
                                Spacer(modifier = Modifier.width(horizontalArrangement))
                            }
                        }
                    }else{
                        // In the last row, indexes past the end are filled with empty weighted
                        // boxes. With 7 items in 3 columns, indexes 7 and 8 are empty.
                        for (columnIndex in dataStartIndex until dataStartIndex + columns){
                            if (columnIndex > dataList.size - 1){
                                // Unlike first-row placeholders, these keep their spacers, so the
                                // last row's cells line up with the full rows above.
                                Box(modifier = Modifier.weight(1f))
                                if (columnIndex != dataStartIndex + columns - 1){
                                    Spacer(modifier = Modifier.width(horizontalArrangement))
                                }
                            }else{
                                // With 5 items in 4 columns, the last row starts at 4. Item 4 is
                                // drawn, then empty boxes for 5, 6 and 7, with spacers after 4, 5
                                // and 6.
                                val rowItem = dataList[columnIndex]
                                Box(modifier = Modifier.weight(1f)) {
                                    itemView(columnIndex, rowItem)
                                }
                                // No spacer follows the last column of the row.
                                if (columnIndex != dataStartIndex + columns - 1){
                                    Spacer(modifier = Modifier.width(horizontalArrangement))
                                }
                            }
                        }
                    }
                }
                // This spacer follows every row, including the last, so the grid ends with
                // trailing vertical space.
                Spacer(modifier = Modifier.height(verticalArrangement))
            }
        }
    }
}
