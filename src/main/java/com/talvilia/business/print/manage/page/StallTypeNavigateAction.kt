/*
 * Opens the add route for the selected type with no stall id. The 0/1/2 mapping matches
 * StallAddClickAction, but here type 0 uses plain navigate, and other values do nothing.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.base.navigator.FSNavigatorManager
import com.talvilia.business.print.manage.viewmodel.StallManageViewModel

internal class StallTypeNavigateAction(
    private val viewModel: StallManageViewModel,
) : () -> Unit {
    override fun invoke() {
        when (viewModel.uiState.selectedType.value) {
            0 -> FSNavigatorManager.navigator.navigate("printStallCashAdd")
            1 -> FSNavigatorManager.navigator.navigate("printStallCookAdd")
            2 -> FSNavigatorManager.navigator.navigate("printStallLabelAdd")
        }
    }
}
