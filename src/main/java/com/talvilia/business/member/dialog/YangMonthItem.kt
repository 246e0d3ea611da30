/*
 * Renders one month entry as padded text with the suffix 月, coloured AHEX_FF20AEE5 when its index
 * matches selectYangMonth and textLightGray otherwise.
 */
package com.talvilia.business.member.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.util.AHEX_FF20AEE5
import com.talvilia.business.base.util.textLightGray

/**
 * selectYangMonth is shared state, so a change to it from any holder changes which entry is
 * highlighted here.
 */
class YangMonthItem(
    private val selectYangMonth: MutableState<Int>,
) : @Composable (Int, Int) -> Unit {
    @Composable
    override fun invoke(index: Int, item: Int) {
        // Reading selectYangMonth.value during composition makes this item recompose when the
        // selection moves, so only the matching index changes colour.
        Text(
            text = "${item}月",
            modifier = Modifier.padding(10.dp),
            color = if (index == selectYangMonth.value) Color.AHEX_FF20AEE5 else Color.textLightGray
        )
    }
}
