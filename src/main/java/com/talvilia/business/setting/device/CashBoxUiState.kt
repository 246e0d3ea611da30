/*
 * UI state holding the chosen cash box integer, zero by default.
 */
package com.talvilia.business.setting.device

import com.talvilia.business.base.UiState

data class CashBoxUiState(
    val cashBoxState: Int = 0,
    ): UiState
