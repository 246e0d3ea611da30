/*
 * Shows one year entry as padded text with the suffix 年, marking the entry whose list position
 * equals selectYangYear in the highlight colour.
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
 * Each instance keeps its own reference to the selection state, and calling it composes a single
 * Text for the given index and year.
 */
class YangYearItem(
    private val selectYangYear: MutableState<Int>,
) : @Composable (Int, Int) -> Unit {
    @Composable
    override fun invoke(index: Int, item: Int) {
        // Year 2020 at index 3 reads "2020年", and it is highlighted only if selectYangYear.value
        // is 3, not 2020.
        Text(
            text = "${item}年",
            modifier = Modifier.padding(10.dp),
            color = if (index == selectYangYear.value) Color.AHEX_FF20AEE5 else Color.textLightGray
        )
    }
}
