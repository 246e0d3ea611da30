/*
 * Compose-observable state for the print area screen; the selected region index starts at 0, and
 * PrintAreaViewModel writes both select-all flags.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState

data class PrintAreaState(
    var stallRegionalDialog: MutableState<Boolean> = mutableStateOf(false),
    var stallRegionalName: MutableState<String> = mutableStateOf(""),
    var ifCheckAllPrintArea: MutableState<Boolean> = mutableStateOf(false),
    var subSelectAll: MutableState<Boolean> = mutableStateOf(false),
    var isSelectIndexForTable: MutableState<Int> = mutableStateOf(0),

) : UiState
