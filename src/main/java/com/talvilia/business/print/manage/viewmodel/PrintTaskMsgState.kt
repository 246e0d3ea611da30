/*
 * Holds Compose snapshot state for print task messages: the printer and task-type option lists,
 * the search keyword, the page title and the history entries. Because each field is observable
 * state, changing its value or list contents recomposes any UI that reads it.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.talvilia.business.base.UiState
import com.talvilia.business.base.print.history.HistoryMsgBean

data class PrintTaskMsgState constructor(
    var printers: SnapshotStateList<String> = mutableStateListOf(),
    var printTaskTypes: SnapshotStateList<String> = mutableStateListOf(),
    var keySearch: MutableState<String> = mutableStateOf(""),
    var pageTitle: MutableState<String> = mutableStateOf(""),
    var printTaskHistoryList: SnapshotStateList<HistoryMsgBean> = mutableStateListOf()
) : UiState
