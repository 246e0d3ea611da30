/*
 * Keeps the most recent network log messages in a single process-wide manager and shows them in a
 * Compose dialog. addNetMsg appends under a lock, trims the list to 100 entries and flips
 * refreshFlag. NetLogDialog reads that flag, so each flip recomposes it and takes a fresh copy of
 * the list from getMsgList. Whether the dialog is visible is a separate Compose state in the
 * companion, set by showNetLogDialog and dismissNetLogDialog. Entries are listed newest first.
 */
package com.talvilia.business.base.net.interceptor.logging

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlin.LazyThreadSafetyMode
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch

class NetLogManager private constructor() {
    /**
     * Plain, non-observable list with the oldest entry at index 0; Compose learns of changes only
     * through refreshFlag.
     */
    private val messageQueue = mutableListOf<NetMessage>()

    // Toggled whenever the log list changes so observers recompose
    var refreshFlag by mutableStateOf(false)
        internal set

    companion object {
        /**
         * Because this is Compose state, the isDialogShowing read inside NetLogDialog makes it
         * recompose when the dialog is shown or dismissed.
         */
        private var showLogDialog by mutableStateOf(false)
        /**
         * Created on first access, with that first creation synchronized across threads.
         */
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

    /**
     * With 100 entries stored, adding a 101st removes index 0, so the size stays at 100. The flag
     * flip happens inside the same lock as the change.
     */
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
     * Each call builds a new SnapshotStateList holding the current entries, so the caller gets a
     * copy and changing it does not touch messageQueue.
     */
    fun getMsgList(): SnapshotStateList<NetMessage> {
        val list = mutableStateListOf<NetMessage>()
        list.addAll(messageQueue)
        return list
    }

    /**
     * Empties the backing list and flips refreshFlag, so an open dialog rebuilds with an empty
     * list.
     */
    internal fun clearLogs() {
        messageQueue.clear()
        getMsgList().clear()
        refreshFlag = !refreshFlag
    }
}

@Composable
fun BoxScope.NetLogDialog() {
    val refreshFlag = NetLogManager.instance.refreshFlag
    // Keyed on refreshFlag: each flip drops the cached copy and takes a new one, while
    // recompositions between flips reuse the same copy.
    val netLogList by remember(refreshFlag) {
        derivedStateOf { NetLogManager.instance.getMsgList() }
    }
    // Remembered outside the visibility check, so the scroll position survives closing and
    // reopening the dialog while NetLogDialog stays in composition.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    if(NetLogManager.isDialogShowing()) {
        Dialog(
            onDismissRequest = {
                NetLogManager.dismissNetLogDialog()
            },
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 10.dp,
                    )
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(10.dp),
                    ),
            ) {
                Spacer(
                    modifier = Modifier
                        .height(15.dp)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                ) {
                    Button(
                        onClick = {
                            NetLogManager.clearLogs()
                        },
                    ) {
                        clearLogsLabel()
                    }

                    Spacer(
                        modifier = Modifier
                            .weight(1f),
                    )

                    // The list is shown newest first, so the latest entry sits at index 0
                    Button(
                        onClick = {
                            if(netLogList.isNotEmpty()) {
                                // scrollToItem is a suspend function, so it runs in the scope tied
                                // to this composition.
                                coroutineScope.launch {
                                    listState.scrollToItem(0)
                                }
                            }
                        },
                    ) {
                        scrollToLatestLabel()
                    }

                    Spacer(
                        modifier = Modifier
                            .weight(1f),
                    )

                    Button(
                        onClick = {
                            if(netLogList.isNotEmpty()) {
                                coroutineScope.launch {
                                    // Because the display is reversed, the last index holds the
                                    // oldest entry. The empty check above keeps this index from
                                    // being -1.
                                    listState.scrollToItem(netLogList.size - 1)
                                }
                            }
                        }
                    ) {
                        scrollToOldestLabel()
                    }

                    Spacer(
                        modifier = Modifier
                            .weight(1f),
                    )

                    Button(
                        onClick = {
                            NetLogManager.dismissNetLogDialog()
                        },
                    ) {
                        closeLabel()
                    }
                }

                // weight(1f) gives the list the height left over after the button row, and
                // CenterEnd puts the scrollbar against the right edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    LazyColumn(
                        state = listState,
                    ) {
                        items(
                            items = netLogList.reversed(),
                        ) { logItem ->
                            NetLogItem(
                                item = logItem,
                            )
                        }
                    }
                    // It shares listState with the LazyColumn, so the scrollbar and the list move
                    // together.
                    VerticalScrollbar(
                        adapter = rememberScrollbarAdapter(scrollState = listState),
                    )
                }
            }
        }
    }
}
