/*
 * Waits one second, then asks the view model to fetch the table list again.
 */
package com.talvilia.business.table

import kotlinx.coroutines.delay
import unnamed.TableViewIntent
import unnamed.TableViewModel

suspend fun shareTableDialogRefresh(viewModel: TableViewModel) {
    delay(1000L)
    viewModel.dispatch(TableViewIntent.FetchTableList())
}
