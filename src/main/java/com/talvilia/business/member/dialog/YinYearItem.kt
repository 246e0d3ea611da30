/*
 * Draws one year entry as padded text ending in 年, highlighted when its list position equals
 * selectYinYear, the same way as the other item renderers.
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
 * This renderer takes Int years and appends the suffix itself, unlike the day and month renderers
 * next to it that take ready-made String labels.
 */
class YinYearItem(
    private val selectYinYear: MutableState<Int>,
) : @Composable (Int, Int) -> Unit {
    @Composable
    override fun invoke(index: Int, item: Int) {
        // If the selected index is outside the list, for example -1, no entry matches and every
        // year stays textLightGray.
        Text(
            text = "${item}年",
            modifier = Modifier.padding(10.dp),
            color = if (index == selectYinYear.value) Color.AHEX_FF20AEE5 else Color.textLightGray
        )
    }
}
