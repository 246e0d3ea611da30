/*
 * Displays one day entry whose label is passed in as a ready-made String, highlighting it when its
 * index equals the shared selectYinDay value.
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
 * Unlike the Int-based items, this takes the day label as a String, so the caller supplies any
 * suffix or wording.
 */
class YinDayItem(
    private val selectYinDay: MutableState<Int>,
) : @Composable (Int, String) -> Unit {
    @Composable
    override fun invoke(index: Int, item: String) {
        // The item text is shown verbatim; if the strings repeat, only the position decides which
        // one is highlighted.
        Text(
            text = item,
            modifier = Modifier.padding(10.dp),
            color = if (index == selectYinDay.value) Color.AHEX_FF20AEE5 else Color.textLightGray
        )
    }
}
