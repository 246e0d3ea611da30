package com.talvilia.business.table

import unnamed.TableSelectedState

import androidx.compose.ui.graphics.Color

/**
 * count is mutable, so changing it does not alter equality-based recomposition triggers by itself.
 */
data class TableStateSwitchData(
    val text: String,
    val color: Color,
    var count: Int
)

/** The filter a state tab stands for, by its label; "全部" and any other label filter nothing. */
fun TableStateSwitchData.toTableSelectedState(): TableSelectedState = when (text) {
    "空桌台" -> TableSelectedState.EmptyTable
    "待下单" -> TableSelectedState.ToOrderTable
    "待结账" -> TableSelectedState.ToSettleTable
    "待清台" -> TableSelectedState.ToClearTable
    else -> TableSelectedState.All
}
