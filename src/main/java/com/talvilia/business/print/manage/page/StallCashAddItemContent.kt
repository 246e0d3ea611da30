/*
 * Renders one fixed-size selectable chip for an entry of the view model's
 * cashMergeDishBehaviorList, placed by position inside a lazy list item. The entry's isCheck flag
 * sets the fill, border and text color. A tap rewrites that shared list so that only the tapped
 * entry is checked. State flows from viewModel.uiState into the modifiers, and changes go back
 * through updateElement.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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

import com.talvilia.business.base.config.getLineColor
import com.talvilia.business.base.config.getMainTextColor
import com.talvilia.business.base.config.getMainThemeColor
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel

import unnamed.updateElement

internal class StallCashAddItemContent(private val viewModel: StallCashAddViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope, pos: Int) {
        // Despite its name, this holds the entry's isCheck flag, which picks both the chip colors
        // and the text color below.
        val color = viewModel.uiState.cashMergeDishBehaviorList[pos].isCheck
        val title = viewModel.uiState.cashMergeDishBehaviorList[pos].title
        val backgourndColor = Modifier.size(150.dp, 35.dp).background(
            if (color) {
                Color(0x1420AEE5)
            } else {
                Color.White
            }, RoundedCornerShape(5.dp)
        ).border(
            0.5.dp,
            if (color) getMainThemeColor() else getLineColor(),
            RoundedCornerShape(5.dp)
        ).clickable {
            // Single selection: clear the current choice, then check this item
            viewModel.uiState.cashMergeDishBehaviorList.updateElement({ it.isCheck }) {
                it.copy(
                    isCheck = false
                )
            }
            // This runs after the clear step, so list[pos] is already the unchecked copy and the
            // equality test matches it. Any other entry equal to it would be checked as well.
            viewModel.uiState.cashMergeDishBehaviorList.updateElement({ it == viewModel.uiState.cashMergeDishBehaviorList[pos] }) {
                it.copy(
                    isCheck = true
                )
            }
        }
        Row(
            backgourndColor, horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = if (color) getMainThemeColor() else getMainTextColor()
            )
        }
        // Adds a 10dp gap after every chip, including the last one.
        Spacer(modifier = Modifier.width(10.dp))
    }
}
