/*
 * Loads the ticket template list first and then the detail for the selected type.
 */
package com.talvilia.business.print.manage.page

import com.talvilia.business.print.manage.viewmodel.BillStyleState
import com.talvilia.business.print.manage.viewmodel.BillStyleViewModel

/**
 * The selected type is read only after the list call returns.
 */
internal suspend fun ticketStyleLoad(viewModel: BillStyleViewModel) {
    // 小票模版集合
    viewModel.getTicketTemplateList()
    // 切换
    viewModel.getTicketTemplateDetail(viewModel.viewUiState.selectTypeEnum)
}
