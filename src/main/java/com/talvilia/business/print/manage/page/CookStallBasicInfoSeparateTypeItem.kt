/*
 * Renders one chip for an entry of the view model's separate type list, where the chips form a
 * one-of-many choice. The entry at pos in viewModel.uiState.separateTypeList decides the chip's
 * tinted or white fill, its theme or line border and its text color through isCheck. A tap first
 * sets isDishCutUpPrint from the position. It then runs two updates on the same shared list in a
 * fixed order: the first unchecks whatever is checked, and the second checks the tapped entry.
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

internal class CookStallBasicInfoSeparateTypeItem(private val viewModel: StallCookAddViewModel) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, pos: Int) {
        // pos has to index an existing entry of separateTypeList; the title and isCheck values
        // below are taken from this one read.
        val item = viewModel.uiState.separateTypeList[pos]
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
                    // The cut-up flag is true only for the chip at position 0; a tap on pos 1, for
                    // example, sets it false.
                    viewModel.uiState.isDishCutUpPrint.value = pos == 0
                    // Clear the current selection, then select the tapped entry
                    viewModel.uiState.separateTypeList.updateElement(
                        { it.isCheck },
                        { it.copy(isCheck = false) }
                    )
                    // The comparison target is looked up from the list again inside the predicate
                    // instead of reusing item, so it reflects the list after the unchecking step
                    // has run.
                    viewModel.uiState.separateTypeList.updateElement(
                        { it == viewModel.uiState.separateTypeList[pos] },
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

        // The 10 dp spacer after the 150 dp chip separates neighbouring items, giving each one 160
        // dp in the row.
        Spacer(modifier = Modifier.width(10.dp))
    }
}
