/*
 * Delivers table-modify messages held by TableDataModifyObserver to this composable's handler,
 * re-running the effect whenever the current message changes.
 */
package com.talvilia.business.base.push

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun ColumnScope.registerTableDataModifyObserver(handleEvent: (ModifyTableNoSyncStallData) -> Unit) {
    val message = TableDataModifyObserver.currentMessage
    LaunchedEffect(key1 = message) {
        // The loop ends only once setMessageHandled leaves currentMessage null.
        while (TableDataModifyObserver.currentMessage != null) {
            handleEvent(TableDataModifyObserver.currentMessage!!)
            TableDataModifyObserver.setMessageHandled()
        }
    }
}
