/*
 * Holds the cashier sub-window settings as a UiState data class whose defaults give a complete
 * starting state when it is built with no arguments.
 */
package com.talvilia.business.setting.cashier

import com.talvilia.business.base.UiState

/**
 * Both delete indexes start at -1, which is outside any list position. The lists are mutable, so
 * copy() shares the same list objects between old and new states, and equality compares their
 * contents.
 */
data class SubWindowSettingUiState(
    val enableSubWind: Boolean = true,
    val newAdvImage: String? = null,
    val advImageDeleteIndex: Int = -1,
    val advCarsousInterval: Int = 5,
    val advImageList: MutableList<String> = mutableListOf(),
    val newAdvOrederImage: String? = null,
    val orderedAdvImageDeleteIndex: Int = -1,
    val orderedAdvImageList: MutableList<String> = mutableListOf(),
    val orderedAdvFullImageList: MutableList<String> = mutableListOf(),
    val orderedAdvImageInterval: Int = 5,
    val isShowUnitPrice: Boolean = false,
    val isFullScreenMode: Boolean = false,
    val isShowMemberNumber: Boolean = false,
    val orderedShowType: Int = 0
) : UiState
