/*
 * Draws one cell of a lazy grid of text options in which at most one index is selected at a time.
 * The class is itself the composable item lambda: the grid calls invoke with each index, the text
 * comes from items, and the choice lives in selectedIndexState, which every cell shares, with -1
 * meaning nothing is selected. Clicking a cell writes that state. Each cell reads the state while
 * composing, so a change recomposes the cells and their colours follow the new choice.
 */
package com.talvilia.business.ordermeal.dialog.pay

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talvilia.business.base.config.mainBackgroundColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor

class FreeOrderConfirmDialogItemContent(
    private val items: MutableList<String>,
    private val selectedIndexState: MutableState<Int>,
) :
    @Composable LazyGridItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(p1: LazyGridItemScope, index: Int) {
        // Throws when index is outside items, so the list must still hold at least index+1 entries
        // when the grid asks for this cell.
        val item = items[index]
        // This is true only for the cell whose index equals the stored value, so -1 leaves every
        // cell unselected.
        val selectedState = selectedIndexState.value == index
        Text(
            modifier = Modifier
                .clip(RoundedCornerShape(3.dp))
                .clickable(remember(index) {
                    {
                        // Tapping the selected item again clears the selection
                        if (selectedIndexState.value == index) {
                            // If cell 2 is selected, tapping 2 stores -1. Tapping 4 after that
                            // stores 4, which also deselects any earlier cell.
                            selectedIndexState.value = -1
                        } else {
                            selectedIndexState.value = index
                        }
                    }
                })
                .background(
                    if (selectedState) {
                        // The selected cell uses the theme colour throughout: a faint fill, a
                        // solid border and the text colour.
                        mainThemeColor.copy(alpha = 0.2f)
                    } else {
                        Color.White
                    }, RoundedCornerShape(3.dp)
                )
                .border(
                    1.dp, if (selectedState) {
                        mainThemeColor
                    } else {
                        mainBackgroundColor
                    }, RoundedCornerShape(3.dp)
                )
                .padding(PaddingValues(top = 19.dp, bottom = 16.dp)),
            text = item,
            color = if (selectedState) {
                mainThemeColor
            } else {
                mainTextColor
            },
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }

}
