/*
 * Waits two seconds without blocking, then dispatches a table-list fetch intent.
 */
package com.talvilia.business.table

import kotlinx.coroutines.delay
import unnamed.TableViewIntent
import unnamed.TableViewModel

/**
 * 延迟一定时间后自动刷新列表
 */
suspend fun TableViewModel.fetchTableListAfterDelay() {
    // Cancelling the coroutine during this wait skips the fetch.
    delay(2000)
    dispatch(TableViewIntent.FetchTableList())
}
