/*
 * Holds the stall label add form in Compose snapshot state. Reads inside composables recompose
 * when the stall name or the list of Int print ticket entries changes. Both start empty.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.talvilia.business.base.UiState

data class StallLabelAddState(
    var stallName: MutableState<String> = mutableStateOf(""),
    var printTicketSet: SnapshotStateList<Int> = mutableStateListOf(),
) : UiState
