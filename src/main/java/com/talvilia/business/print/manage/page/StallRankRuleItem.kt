/*
 * Draws one chip in a lazy list for the print rank rule at position pos in the view model's
 * dishPrintRankRuleList. A checked rule gets a tinted fill, a theme-colored border and
 * theme-colored text. Other rules get a white fill, the line color and the main text color. A
 * click passes the list to updateElement twice, first to uncheck checked rules and then to check
 * the rule at pos. A 10 dp spacer follows each chip.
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

import com.talvilia.business.base.config.lineColor
import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.base.config.mainThemeColor
import com.talvilia.business.base.data.model.bean.print.PrintRankRule
import com.talvilia.business.print.manage.viewmodel.StallCookAddViewModel

import unnamed.updateElement

class StallRankRuleItem(private val viewModel: StallCookAddViewModel): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, pos: Int) {
        // pos must be a valid index into dishPrintRankRuleList. Both values are read once when the
        // item composes.
        val isCheck = viewModel.uiState.dishPrintRankRuleList[pos].isCheck
        val title = viewModel.uiState.dishPrintRankRuleList[pos].title
        Row(
            modifier = Modifier
                .size(150.dp, 35.dp)
                .background(
                    color = if (isCheck) Color(0x1420AEE5) else Color.White,
                    RoundedCornerShape(5.dp),
                )
                .border(
                    0.5.dp,
                    color = if (isCheck) mainThemeColor else lineColor,
                    shape = RoundedCornerShape(5.dp)
                )
                .clickable {
                    // The uncheck step runs before the check step. The second predicate then
                    // compares rules by equality against the element at pos as it is after the
                    // first step.
                    viewModel.uiState.dishPrintRankRuleList.updateElement(
                        { it.isCheck },
                        { rule -> rule.copy(isCheck = false) }
                    )
                    // For example, clicking the already checked rule first replaces it with an
                    // unchecked copy. This predicate then matches that copy, and the rule is
                    // checked again.
                    viewModel.uiState.dishPrintRankRuleList.updateElement(
                        { rule -> rule == viewModel.uiState.dishPrintRankRuleList[pos] },
                        { rule -> rule.copy(isCheck = true) }
                    )
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = if (isCheck) mainThemeColor else mainTextColor
            )
        }
        // The spacer sits outside the Row, so it is not part of the 150 by 35 dp chip.
        Spacer(modifier = Modifier.width(10.dp))
    }
}
