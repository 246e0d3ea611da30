package com.talvilia.business.base.net.interceptor.logging

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.LazyThreadSafetyMode

class NetLogManager private constructor() {
    /**
     * Plain list, not observable; UI learns of changes only through refreshFlag and reads copies
     * from getMsgList.
     */
    private val messageQueue = mutableListOf<NetMessage>()

    // Toggled whenever the log list changes so observers recompose
    var refreshFlag by mutableStateOf(false)
        internal set

    companion object {
        /**
         * Kept in the companion so the dialog flag exists apart from the lazily built instance.
         */
        private var showLogDialog by mutableStateOf(false)
        val instance: NetLogManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetLogManager()
        }

        fun showNetLogDialog() {
            showLogDialog = true
        }

        fun dismissNetLogDialog() {
            showLogDialog = false
        }

        fun isDialogShowing(): Boolean {
            return showLogDialog
        }

        fun clearLogs() {
            instance.clearLogs()
        }
    }

    internal fun addNetMsg(message: NetMessage) {
        synchronized(this) {
            messageQueue.add(message)
            // Keep only the latest 100 messages
            if (messageQueue.size > 100) {
                messageQueue.removeAt(0)
            }
            refreshFlag = !refreshFlag
        }
    }

    /**
     * Returns a fresh copy each call; changing the result leaves messageQueue untouched.
     */
    fun getMsgList(): SnapshotStateList<NetMessage> {
        val list = mutableStateListOf<NetMessage>()
        list.addAll(messageQueue)
        return list
    }

    internal fun clearLogs() {
        messageQueue.clear()
        // The cleared list is a new copy, so only messageQueue.clear() affects stored messages.
        getMsgList().clear()
        refreshFlag = !refreshFlag
    }
}
