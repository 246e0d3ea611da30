package com.talvilia.business.table

import androidx.compose.ui.graphics.Color

/**
 * count is mutable, so changing it does not alter equality-based recomposition triggers by itself.
 */
data class TableStateSwitchData(
    val text: String,
    val color: Color,
    var count: Int
)
