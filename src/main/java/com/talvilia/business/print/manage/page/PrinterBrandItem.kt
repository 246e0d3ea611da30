/*
 * Draws one printer-brand cell of a lazy grid as an outlined, clickable text chip. The DataCheck's
 * isCheck flag at the given position picks the background, border and text colours. A click only
 * reports that position through onClickItem, so the caller owns the list and changes the selection
 * by supplying new data.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.talvilia.business.base.config.LineColor
import com.talvilia.business.base.config.MainTextColor
import com.talvilia.business.base.config.MainThemeColor
import com.talvilia.business.print.manage.viewmodel.DataCheck

/**
 * 打印机品牌
 */
internal class PrinterBrandItem(
    private val brands: List<DataCheck>,
    private val onClickItem: (Int) -> Unit
){

    /**
     * pos must be a valid index into brands, or the lookup throws before anything is drawn.
     */
    @Composable operator fun invoke(scope: LazyGridItemScope, pos: Int) {
        val item = brands[pos]
        val isCheck = item.isCheck
        val title = item.title
        // Keyed on onClickItem and pos, so recompositions reuse one lambda until either changes.
        val onClick = remember(onClickItem, pos) {{ onClickItem(pos) }}

        // Modifier order matters: size sets 80x33 dp, then the 10 dp side padding leaves 60x33 dp
        // for the background, border and click area. wrapContentSize then centres the text inside
        // that area.
        Text(
            modifier = Modifier
                .size(width = 80.dp, height = 33.dp)
                .padding(horizontal = 10.dp)
                .background(
                    color = if(isCheck) Color(0x1420AEE5) else Color.White,
                    shape = RoundedCornerShape(5.dp)
                ).border(
                    width = 0.5.dp,
                    color = if(isCheck) MainThemeColor else LineColor,
                    shape = RoundedCornerShape(5.dp)
                )
                .clickable(onClick = onClick)
                .wrapContentSize(),
            text = title,
            color = if(isCheck) MainThemeColor else MainTextColor,
        )
    }
}
