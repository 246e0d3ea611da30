/*
 * Waits two seconds, then dispatches a fresh table list fetch to the view model.
 */
package com.talvilia.business.table

import kotlinx.coroutines.delay
import unnamed.TableViewIntent
import unnamed.TableViewModel

suspend fun tableMainContentRefresh(viewModel: TableViewModel) {
    delay(2000L)
    viewModel.dispatch(TableViewIntent.FetchTableList())
}
