/*
 * Print center screen state; the selected tab index starts at -1, which matches no tab.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState

data class PrintCenterState(
    var selectedTabIndex: MutableState<Int> = mutableStateOf(-1)
) : UiState
