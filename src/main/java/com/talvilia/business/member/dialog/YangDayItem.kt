/*
 * Draws one entry of a day list as padded text with the suffix 日, highlighted only when the
 * entry's position equals a shared selected index.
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

class YangDayItem(
    private val selectYangDay: MutableState<Int>,
) : @Composable (Int, Int) -> Unit {
    @Composable
    override fun invoke(index: Int, item: Int) {
        // The comparison uses the position, not the day number, so with selectYangDay at 0 the
        // first entry is highlighted whatever its value is.
        Text(
            text = "${item}日",
            modifier = Modifier.padding(10.dp),
            color = if (index == selectYangDay.value) Color.AHEX_FF20AEE5 else Color.textLightGray
        )
    }
}
