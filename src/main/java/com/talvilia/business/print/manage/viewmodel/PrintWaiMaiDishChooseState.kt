/*
 * Holds the Compose mutable state for choosing dishes: whether the dialog shows, a selected name,
 * whole-list and per-category select-all flags, and the index of the current category.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState

data class PrintWaiMaiDishChooseState(
    var dialogUi : MutableState<Boolean> =  mutableStateOf(value = false),
    var dishSelectName: MutableState<String> = mutableStateOf(value = ""),
    var ifCheckAll: MutableState<Boolean> = mutableStateOf(value = false),
    var subSelectAll : MutableState<Boolean> = mutableStateOf(value = false),
    var isSelectIndex: MutableState<Int> = mutableStateOf(value = 0),
): UiState
