/*
 * Handles an add click for one stall: reads the selected type from the view model's UI state and
 * opens the matching add route, passing the stall's id as stallId.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.base.data.model.bean.print.Stall
import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel
import kotlinx.coroutines.launch
import moe.tlaster.precompose.viewmodel.viewModelScope

internal class StallAddClickAction(
    private val viewModel: StallManageViewModel,
    private val item: Stall,
) : () -> Unit {

    override fun invoke() {
        when (viewModel.uiState.selectedType.value) {
            // Type 0 waits for a result, so it runs in viewModelScope; types 1 and 2 navigate
            // directly, and other values do nothing.
            0 -> viewModel.viewModelScope.launch {
                FSNavigatorManager.navigator.navigateForResult("printStallCashAdd?stallId=${item.id}")
            }

            1 -> FSNavigatorManager.navigator.navigate("printStallCookAdd?stallId=${item.id}")
            2 -> FSNavigatorManager.navigator.navigate("printStallLabelAdd?stallId=${item.id}")
        }
    }

}
