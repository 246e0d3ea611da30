/*
 * Compose-observable state for the dish-choosing dialog: its visibility, the selected dish name,
 * the overall and per-category select-all checks, and the current category index.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talvilia.business.base.UiState

data class PrintDishChooseState(
    var dialogUi: MutableState<Boolean> = mutableStateOf(false),
    var dishSelectName: MutableState<String> =mutableStateOf(""),

    var ifCheckAll: MutableState<Boolean> = mutableStateOf(false),
    var subSelectAll: MutableState<Boolean> = mutableStateOf(false),
    var isSelectIndex: MutableState<Int> = mutableStateOf(0)
):UiState
