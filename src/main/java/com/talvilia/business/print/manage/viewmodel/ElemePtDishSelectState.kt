/*
 * Holds the dish-selection screen's values as Compose MutableState fields, so the view model
 * changes each value in place and readers recompose without copying the data class.
 */
package com.talvilia.business.print.manage.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.talvilia.business.base.UiState

data class ElemePtDishSelectState(
    var dialogUi: MutableState<Boolean> = mutableStateOf(false),
    var dishSelectName: MutableState<String> = mutableStateOf(""),
    var ifCheckAll: MutableState<Boolean> = mutableStateOf(false),
    var subSelectAll: MutableState<Boolean> = mutableStateOf(false),
    var isSelectIndex: MutableState<Int> = mutableStateOf(0),
) : UiState {

}
