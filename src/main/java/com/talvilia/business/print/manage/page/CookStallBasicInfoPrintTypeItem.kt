/*
 * Draws one selectable chip for an entry of the view model's print type list and makes the chips
 * act as a single choice. Each call reads the entry at pos from viewModel.uiState.printTypeList,
 * styles its fill, border and text from the entry's isCheck flag, and follows the chip with a
 * fixed gap. A tap writes isAllOrderPrint from the position, then updates the shared list in two
 * ordered steps: it clears checked entries before it checks the tapped one.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.print.manage.viewmodel.StallCookAddViewModel

import unnamed.updateElement

internal class CookStallBasicInfoPrintTypeItem(private val viewModel: StallCookAddViewModel) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, pos: Int) {
        // pos must be a valid index into printTypeList; the chip's look comes from this entry as
        // it is read during composition.
        val item = viewModel.uiState.printTypeList[pos]
        val isCheck = item.isCheck
        val title = item.title;
        Row(
            modifier = Modifier
                .size(150.dp, 35.dp)
                .background(
                    if (isCheck) {
                        Color(0x1420AEE5)
                    } else {
                        Color.White
                    }, RoundedCornerShape(5.dp)
                )
                .border(
                    0.5.dp,
                    if (isCheck) {
                        mainThemeColor
                    } else {
                        lineColor
                    },
                    shape = RoundedCornerShape(5.dp)
                )
                .clickable {
                    // Only the first chip turns the all-order flag on: tapping pos 0 sets it true,
                    // and tapping pos 2 sets it false.
                    viewModel.uiState.isAllOrderPrint.value = pos == 0
                    // Clear the current selection, then select the tapped entry
                    viewModel.uiState.printTypeList.updateElement(
                        { it.isCheck },
                        { it.copy(isCheck = false) }
                    )
                    // The tapped entry is read again from the list here rather than taken from
                    // item, so the match is made against the entry as it stands after the clearing
                    // step.
                    viewModel.uiState.printTypeList.updateElement(
                        { it == viewModel.uiState.printTypeList[pos] },
                        { it.copy(isCheck = true) }
                    )
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = if (isCheck) {
                    mainThemeColor
                } else {
                    mainTextColor
                }
            )
        }

        // Each chip is 150 dp wide plus this 10 dp gap, so every item takes 160 dp along the row.
        Spacer(modifier = Modifier.width(10.dp))
    }
}
