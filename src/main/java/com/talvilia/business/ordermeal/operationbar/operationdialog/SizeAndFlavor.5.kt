package com.talvilia.business.ordermeal.operationbar.operationdialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.data.model.bean.LabelViewData

// Lays out labels in a grid of the given column count and places each item through itemView.
// In wide dish detail mode every row is padded with spacers up to four cells.
@Composable
internal fun CustomLabelGridLayoutForNest(
    modifier: Modifier,
    columns: Int,
    verticalArrangement: Dp,
    horizontalArrangement: Dp,
    dataList: List<LabelViewData>,
    /**宽屏样式*/
    isWideDishDetail: Boolean = false,
    itemView:  @Composable (Int,LabelViewData) -> Unit
) {
    //先将原始数据分组
    val rowList = dataList.chunked(columns)
    // chunked needs columns greater than zero. An empty list gives no rows, so only the empty
    // Column is emitted. With 7 labels and 3 columns, the rows hold 3, 3 and 1 labels.
    val rowSize = rowList.size
    if (isWideDishDetail) {
        // This is a running counter across all rows, so itemView receives the label's position in
        // dataList rather than its column within the row.
        var columIndex = 0
        Column(modifier = modifier) {
            rowList.forEach { row->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top
                ) {
                    row.forEach { item ->
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(4.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                           // The post-increment means the first label gets index 0.
                           itemView.invoke(columIndex++,item)
                        }
                    }
                    //如果分组小于4 则使用占位
                    if(row.size<4){
                        // Pads each row up to four equal-weight cells so a short row keeps the
                        // same cell width as a full one. When a row already has four or more
                        // labels, nothing is added.
                        repeat(4-row.size){
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
            // In this mode there is a single vertical gap, placed after all rows rather than
            // between them.
            Spacer(modifier = Modifier.height(verticalArrangement))

        }

        // The early return keeps the standard grid below from also being emitted.
        return
    }

    Column(modifier = modifier) {
        for (rowIndex in 0 until rowSize) {
           // 行
            Row(
                modifier = Modifier
                    .padding(0.dp, 0.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                //每一行数据开始索引
                val dataStartIndex = if (rowIndex == 0) 0 else columns * rowIndex
                //第一行
                if (rowIndex == 0) {
                    // In the first row, column positions equal dataList indices because the row
                    // starts at index 0.
                    for (columIndex in 0 until columns) {
                        //非该行的最后一列索引
                        if (!(columIndex == (dataStartIndex + columns - 1))) {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                val label = dataList.getOrNull(columIndex)
                                if (label != null) itemView.invoke(columIndex,label)
                            }
                            // The horizontal gap goes only between cells, never after the last
                            // column.
                            Spacer(modifier = Modifier.width(horizontalArrangement))
                        } else {
                            //当数据少于列数
                            if (columns > dataList.size) {
                                // When there are fewer labels than columns, an empty weighted box
                                // holds the last cell's width so the other cells keep the same
                                // size.
                                Box(
                                    modifier = Modifier.weight(1f),
                                )
                            } else {
                                val label = dataList[columIndex]
                                Box(
                                    modifier = Modifier.weight(1f),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    itemView.invoke(columIndex,label)
                                }
                            }
                        }

                    }
                }
                //除了第一行和最后一行
                else if (rowIndex < rowSize - 1) {
                    // Middle rows are always full, so every index in this range exists in
                    // dataList.
                    for (columIndex in dataStartIndex until dataStartIndex + columns) {
                        val label = dataList[columIndex]
                        //非该行的最后一列索引
                        if (!(columIndex == (dataStartIndex + columns - 1))) {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                itemView.invoke(columIndex,label)
                            }
                            Spacer(modifier = Modifier.width(horizontalArrangement))
                        } else {
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                itemView.invoke(columIndex,label)

                            }
                        }
                    }
                }
                //最后一行
                else {
                    // The last row may be partial. With 7 labels and 3 columns it covers indices 6
                    // to 8: index 6 is drawn and indices 7 and 8 become empty boxes.
                    for (columIndex in dataStartIndex until dataStartIndex + columns) {
                        if (columIndex <= dataList.size - 1) {
                            val label = dataList[columIndex]
                            Box(
                                modifier = Modifier.weight(1f),
                                contentAlignment = Alignment.TopStart
                            ) {
                                itemView.invoke(columIndex,label)
                            }
                            // No gap follows the last real label, so any empty filler boxes sit
                            // directly beside it.
                            if (columIndex != dataList.size - 1) {
                                Spacer(modifier = Modifier.width(horizontalArrangement))
                            }
                        } else {
                            Box(
                                modifier = Modifier.weight(1f),
                            )

                        }
                    }
                }
            }

            // A vertical gap follows every row, including the last one.
            Spacer(modifier = Modifier.height(verticalArrangement))
        }
    }
}
