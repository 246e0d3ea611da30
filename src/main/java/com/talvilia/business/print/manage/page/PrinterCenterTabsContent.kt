/*
 * Builds the print center tab row as a composable function object. It draws one Tab per title, and
 * selection comes from the view model's selectedTabIndex value.
 */
package com.talvilia.business.print.manage.page

import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Tab
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.talvilia.business.print.manage.viewmodel.PrintCenterViewModel

class PrinterCenterTabsContent(
    private val tabTitles: List<String>,
    private val viewModel: PrintCenterViewModel
): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Selection is by list position, so the first title is index 0. A click writes that index
        // back to the shared value, and the tab whose position matches it is drawn selected.
        tabTitles.forEachIndexed { index, title ->
            Tab(
                selected = viewModel.uiState.selectedTabIndex.value == index,
                onClick = { viewModel.uiState.selectedTabIndex.value = index },
                modifier = Modifier
                    .wrapContentWidth()
                    .clip(RoundedCornerShape(10.dp)),
                text = {
                    TabTitleContent(title)
                },
            )
        }
    }
}
