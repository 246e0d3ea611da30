/*
 * Loads the stall cash-add screen data: without a stall id it loads tables and a default order
 * source, otherwise it loads by stall id.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.PrintAreaViewModel
import com.talvilia.business.print.manage.viewmodel.StallCashAddViewModel

/**
 * 加载数据
 */
internal suspend fun loadStallCashAddData(
    stallId: String?,
    viewModel: StallCashAddViewModel,
    printAreaVM: PrintAreaViewModel
) {
    // Null and empty ids take the same branch.
    if (stallId.isNullOrEmpty()) {
        viewModel.getRestaurantTableList(printAreaVM)
        //默认收银来源
        viewModel.setDefaultOrderSource()
        viewModel.uiState.orderSource.value = viewModel.confirmOrderSource()
    } else {
        viewModel.setStallId(printAreaVM, stallId)
    }

}
