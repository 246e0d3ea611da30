/*
 * Refetches the table list, passing false, but only while the view model's operation mode is
 * Normal.
 */
package com.talvilia.business.table

import unnamed.TableOperationType
import unnamed.TableViewIntent
import unnamed.TableViewModel

suspend fun refreshTableListIfNormal(viewModel: TableViewModel, tick: Boolean) {
    if (viewModel.viewUiState.operationMode.value == TableOperationType.Normal) {
        viewModel.dispatch(TableViewIntent.FetchTableList(false))
    }
}
