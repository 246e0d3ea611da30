/*
 * Draws one selectable paper-width chip for a lazy list and reports taps by position. The class
 * holds the entries and the click callback. Each call reads the entry at the given position and
 * builds a fixed-size rounded row whose fill, border and text colour follow that entry's checked
 * flag.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.getLineColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.print.manage.viewmodel.DataCheckVisible

class PrinterPaperWidthItem(
    private val visibleItems: List<DataCheckVisible>,
    private val onClickItem: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, pos: Int) {
        // The position must lie within visibleItems, or the list lookup throws.
        val isCheck = visibleItems[pos].isCheck
        val title = visibleItems[pos].title
        // Keyed on both the callback and the position, so the same click lambda is reused across
        // recompositions until either key changes, and a new one is built when it does.
        val onClick = remember(onClickItem, pos) { { onClickItem.invoke(pos) } }
        // Padding comes before width, so the chip is 90dp wide inside a 10dp margin on each side,
        // 110dp in all. Background and border share the 5dp shape, and clickable comes last, so
        // the whole bordered area takes taps.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .width(90.dp)
                .height(33.dp)
                .background(if (isCheck) Color(0x1420AEE5) else Color.White, RoundedCornerShape(5.dp))
                .border(0.5.dp, if (isCheck) getMainThemeColor() else getLineColor(), RoundedCornerShape(5.dp))
                .clickable(onClick = onClick),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, color = if (isCheck) getMainThemeColor() else getMainTextColor())
        }
    }
}
