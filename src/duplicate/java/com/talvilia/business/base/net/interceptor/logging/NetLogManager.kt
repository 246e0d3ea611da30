/*
 * Keeps the latest network log entries in one process-wide instance and exposes Compose state that
 * screens read to show the log dialog and to notice when the list changed.
 */
package com.talvilia.business.base.net.interceptor.logging

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

class NetLogManager private constructor() {
    private val messageQueue = mutableListOf<NetMessage>()
    /**
     * Its value means nothing: each add or clear flips it, so Compose readers observing it
     * recompose and fetch the list again.
     */
    internal var refreshFlag by mutableStateOf(false)

    companion object {
        val instance: NetLogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetLogManager() }
        private var showLogDialog by mutableStateOf(false)

        fun showNetLogDialog() {
            showLogDialog = true
        }
        fun dismissNetLogDialog() {
            showLogDialog = false
        }
        fun isDialogShowing() = showLogDialog
        fun clearLogs() { instance.clearLogs() }
    }

    internal fun addNetMsg(message: NetMessage) {
        synchronized(this) {
            messageQueue.add(message)
            // Caps the log at 100 entries: adding the 101st drops the oldest one at index 0.
            if (messageQueue.size > 100) messageQueue.removeAt(0)
            refreshFlag = !refreshFlag
        }
    }

    internal fun getMsgList(): SnapshotStateList<NetMessage> = mutableStateListOf<NetMessage>().apply { addAll(messageQueue) }
    internal fun clearLogs() { messageQueue.clear(); getMsgList().clear(); refreshFlag = !refreshFlag }
}
