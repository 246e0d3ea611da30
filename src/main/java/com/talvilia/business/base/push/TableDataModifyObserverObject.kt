/*
 * Keeps at most one pending table-number change in a global Compose state. A writer stores the
 * message, composables that read it recompose, and the handling page clears it with
 * setMessageHandled.
 */
package com.talvilia.business.base.push

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The table-number change waiting to be handled by the page that registered
 * registerTableDataModifyObserver; observed as compose state.
 */
object TableDataModifyObserver {
    /**
     * A new message replaces one that has not been handled yet, so only the latest change is kept.
     */
    var currentMessage by mutableStateOf<ModifyTableNoSyncStallData?>(null)

    fun setMessageHandled() {
        currentMessage = null
    }
}
