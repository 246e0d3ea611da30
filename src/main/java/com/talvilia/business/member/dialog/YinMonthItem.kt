/*
 * Renders one month label supplied as a String, in padded text that takes the highlight colour
 * only at the index stored in selectYinMonth.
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
 * The function type here is (Int, String), so this renderer pairs with lists of String labels
 * rather than month numbers.
 */
class YinMonthItem(
    private val selectYinMonth: MutableState<Int>,
) : @Composable (Int, String) -> Unit {
    @Composable
    override fun invoke(index: Int, item: String) {
        // Reading selectYinMonth.value inside composition triggers recomposition on a change,
        // moving the highlight to the new index.
        Text(
            text = item,
            modifier = Modifier.padding(10.dp),
            color = if (index == selectYinMonth.value) Color.AHEX_FF20AEE5 else Color.textLightGray
        )
    }
}
