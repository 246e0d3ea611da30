/*
 * Draws one printer-model entry of a lazy list as a clickable chip, with its title centred in a
 * Row. As with the brand chip, the isCheck flag of the DataCheck at the given position picks the
 * background, border and text colours. Tapping passes that position to onClickItem and changes
 * nothing here, so the caller must update the list for the highlight to move.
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
import com.talvilia.business.base.config.LineColor
import com.talvilia.business.base.config.MainTextColor
import com.talvilia.business.base.config.MainThemeColor
import com.talvilia.business.print.manage.viewmodel.DataCheck

/**
 * 打印机型号
 */
internal class PrinterModelItem(
    private val items: List<DataCheck>,
    private val onClickItem: (Int) -> Unit
) {

    /**
     * pos must be a valid index into items, or the reads below throw.
     */
    @Composable operator fun invoke(scope: LazyItemScope, pos: Int) {
        val isCheck = items[pos].isCheck
        val title = items[pos].title
        // Remembered per onClickItem and pos, so the click handler stays the same object across
        // recompositions while both inputs stay unchanged.
        val onClick = remember(onClickItem, pos) {{ onClickItem(pos) }}
        // Here padding comes before width, the opposite of the brand chip. The 90 dp chip
        // therefore gets a 10 dp margin on each side and takes 110 dp of row width. The
        // background, border and click area cover only the 90x33 dp chip.
        Row(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .width(90.dp)
                .height(33.dp)
                .background(
                    color = if(isCheck) Color(0x1420AEE5) else Color.White,
                    shape = RoundedCornerShape(5.dp)
                )
                .border(
                    width = 0.5.dp,
                    color = if(isCheck) MainThemeColor else LineColor,
                    shape = RoundedCornerShape(5.dp)
                )
                .clickable(onClick = onClick),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ){
            // The Row's centring on both axes puts the title in the middle of the chip. Its colour
            // follows the same isCheck choice as the border.
            Text(
                text = title,
                color = if(isCheck) MainThemeColor else MainTextColor,
            )
        }
    }
}
